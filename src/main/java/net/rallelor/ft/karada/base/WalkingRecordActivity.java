/*
 * Shows one day's walking totals and toggles location logging. The day comes from the date extra,
 * or, when it is absent, from the first entry of the location day list. load fetches that day's
 * totals and stores the day and step count in current and step, which editStep and the calendar
 * menu reuse. The start/stop button flips a boolean kept per haid in the records_gps preferences,
 * starts or stops LogService, and copies the state into UiUtils.mIsWalkRec. While the screen is
 * resumed, a receiver shows a toast for each LogService.NOTIFY broadcast.
 */
package net.rallelor.ft.karada.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.service.LogService;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * [WalkingRecordActivity]<br>
 * <br>
 * 1日の歩行記録(距離・歩数・歩行時間・消費カロリー)を表示し、位置情報の記録を開始・停止します。<br>
 * extra "date"(Date) の日を表示します。無い場合は記録のある最新の日を表示します。<br>
 */
public final class WalkingRecordActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] WalkingRecordActivity";
	/** メニュー:カレンダー */
	private static final int CALENDER = Menu.FIRST;
	/** メニュー:ヘルプ */
	private static final int HELP = Menu.FIRST + 1;
	/** 表示中の日 */
	private Calendar current = Calendar.getInstance();
	/** 表示中の歩数 */
	private String step = "0";
	/** ダイアログ */
	private Dialog dialog;
	/** haid->GPS取得可否フラグ */
	private SharedPreferences recordsGpsPref;
	/** ユーザーID */
	private String haid;

	/** ログサービスからの通知 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Maps the message extra to a toast; any other value, including a missing extra, is shown
		// as the recording-started text.
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "NOTIFY " + message);}
			String text;
			if ("RecordingResumed".equals(message)) {
				text = "位置情報の記録を再開しました。";
			} else if ("RecordingPaused".equals(message)) {
				text = "位置情報の記録を一時停止しました。";
			} else if ("RecordingStopped".equals(message)) {
				text = "GPSの精度が悪いため位置情報の記録を停止しました。";
			} else {
				text = "位置情報の記録を開始しました。";
			}
			Toast.makeText(WalkingRecordActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * [画面の初期化]<br>
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.workout);
		((TextView)findViewById(R.id.title_title)).setText("ウォーキング記録");
		UiUtils.setTab(this);

		// If no haid is stored, "DUMMY" is used as the key into records_gps.
		haid = PreferenceManager.getDefaultSharedPreferences(this).getString("haid", "DUMMY");
		recordsGpsPref = getSharedPreferences("records_gps", MODE_PRIVATE);
		// The label is set from the saved flag before the first tap, so a screen reopened while
		// logging shows the stop text.
		setLogButton();

		// 記録の開始・停止
		findViewById(R.id.log_button_).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The new state is the inverse of the stored one, and a user with no entry counts
				// as off, so the first tap turns logging on.
				boolean records = !recordsGpsPref.getBoolean(haid, false);
				// commit writes the flag before the service is started or stopped, so the stored
				// value and the service request change together.
				recordsGpsPref.edit().putBoolean(haid, records).commit();
				if (records) {
					startService(new Intent(WalkingRecordActivity.this, LogService.class));
				} else {
					stopService(new Intent(WalkingRecordActivity.this, LogService.class));
				}
				// The tab icon is refreshed from UiUtils.mIsWalkRec, so that field must be updated
				// before turnOnPresentTabIcon runs.
				UiUtils.mIsWalkRec = records;
				UiUtils.turnOnPresentTabIcon(WalkingRecordActivity.this);
				setLogButton();
			}
		});

		// 歩数の編集
		findViewById(R.id.measure_3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editStep();
			}
		});

		// ヘルプを閉じる
		findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});

		Date date = (Date) getIntent().getSerializableExtra("date");
		if (date != null) {
			current.setTime(date);
		}
		// Without a date extra, latest is true and the newest recorded day is shown; with one,
		// exactly that day is requested.
		load(date == null);
	}

	/**
	 * [記録ボタンの表示]<br>
	 */
	private void setLogButton() {
		((Button) findViewById(R.id.log_button_)).setText(
				recordsGpsPref.getBoolean(haid, false) ? "記録を停止する" : "記録を開始する");
	}

	/**
	 * [記録の表示]<br>
	 * @param latest 記録のある最新の日を表示する場合true、表示中の日を表示する場合false
	 */
	private void load(final boolean latest) {
		dialog = ProgressHelper.show(this, "データを表示しています。", new ProgressHelper.Callback() {
			/** 取得結果 */
			List<NameValuePair> result;

			public List<NameValuePair> execute() throws IOException {
				// This defaults to the day in current and is replaced only when latest finds at
				// least one recorded day.
				String date = FormatUtils.format("yyyyMMdd", current.getTime());
				if (latest) {
					// 記録のある日の一覧(新しい順)
					List<NameValuePair> days = HttpUtils.post(WalkingRecordActivity.this, ApiUrl.GET_LOCATION_LIST, ShortcutUtils.makeParams());
					// A failed day-list request returns its error and skips the day request.
					if (ResUtils.check(days) != null) {
						return days;
					}
					List<Map<String, String>> dayList = ResUtils.make(days, XmlElement.DATA);
					// An empty day list keeps the current day, so a user with no records sees
					// today.
					if (dayList.size() != 0) {
						date = dayList.get(0).get("date");
					}
				}
				List<NameValuePair> param = ShortcutUtils.newArrayList();
				param.add(new BasicNameValuePair("date", date));
				result = HttpUtils.post(WalkingRecordActivity.this, ApiUrl.GET_LOCATION_LIST_IN_DATE, param);
				return ResUtils.check(result);
			}

			public void callback() {
				// The totals are read from the ROOT element; an empty list means the day has no
				// record.
				List<Map<String, String>> resultList = ResUtils.make(result, XmlElement.ROOT, "date", "total_distance", "step", "step_time", "cal");
				Map<String, String> map = resultList.size() == 0 ? null : resultList.get(0);
				// Only a returned record moves current; with no record, current keeps the
				// requested day and the date label still shows it.
				if (map != null) {
					current.setTime(FormatUtils.parse("yyyyMMdd", map.get("date")));
				}
				// step is kept for editStep, which prefills the edit field with it.
				step = value(map, "step");
				((TextView) findViewById(R.id.date)).setText(FormatUtils.format("yyyy年M月d日", current.getTime()));
				((TextView) findViewById(R.id.total_distance)).setText(value(map, "total_distance") + "km");
				((TextView) findViewById(R.id.step)).setText(step + "歩");
				((TextView) findViewById(R.id.step_time)).setText(value(map, "step_time") + "分");
				((TextView) findViewById(R.id.cal)).setText(value(map, "cal") + "kcal");
			}
		});
	}

	/**
	 * [記録の値]<br>
	 * @param map 記録
	 * @param key 項目名
	 * @return 値。記録が無い場合は0
	 */
	private static String value(Map<String, String> map, String key) {
		// A null map or an empty value gives "0"; for example, a record without cal shows "0kcal".
		return map == null || ShortcutUtils.isEmpty(map.get(key)) ? "0" : map.get(key);
	}

	/**
	 * [歩数の編集]<br>
	 * 入力された歩数を送信し、記録を表示し直します。<br>
	 */
	private void editStep() {
		final EditText edit = new EditText(this);
		// Number input keeps the keyboard to digits, but the value is sent as typed, without
		// parsing.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setText(step);
		new AlertDialog.Builder(this)
			.setTitle("歩数の編集")
			.setView(edit)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					final String value = edit.getText().toString();
					// Empty input closes the dialog without sending anything.
					if (value.length() == 0) {
						return;
					}
					dialog = ProgressHelper.show(WalkingRecordActivity.this, "登録しています。", new ProgressHelper.Callback() {
						public List<NameValuePair> execute() throws IOException {
							List<NameValuePair> param = ShortcutUtils.newArrayList();
							// The edit is sent for the day currently displayed in current.
							param.add(new BasicNameValuePair("date", FormatUtils.format("yyyyMMdd", current.getTime())));
							param.add(new BasicNameValuePair("step", value));
							return ResUtils.check(HttpUtils.post(WalkingRecordActivity.this, ApiUrl.EDIT_STEP, param));
						}

						public void callback() {
							// Reloads the same day, not the newest one, so the screen stays on the
							// edited date.
							load(false);
						}
					});
				}
			})
			.setNegativeButton("キャンセル", null)
			.show();
	}

	/**
	 * [画面の再開]<br>
	 * ログサービスの通知を受け取り始めます。<br>
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(LogService.NOTIFY);
		// From API 33 the registration passes RECEIVER_NOT_EXPORTED through the three-argument
		// overload; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * [画面の一時停止]<br>
	 * 通知の受け取りを止め、表示中のダイアログを閉じます。<br>
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered only between
		// resume and pause.
		unregisterReceiver(receiver);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * [メニューの生成]<br>
	 * @param menu メニュー
	 * @return 表示する場合true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.base, menu);
		menu.add(0, CALENDER, 0, "カレンダー").setIcon(android.R.drawable.ic_menu_month);
		menu.add(0, HELP, 0, "ヘルプ").setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	/**
	 * [メニューの選択]<br>
	 * @param item 選択された項目
	 * @return 処理した場合true
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		case CALENDER:
			// Type 2 selects the location calendar API in CalendarDialog. Month is passed 0-based,
			// matching Calendar.MONTH.
			new CalendarDialog(this, new CalendarDialog.OnDateSetListener() {
				@Override
				public void onDateSet(CalendarDialog dialog, int year, int month, int date) {
					// set changes only year, month and day; load(false) then shows the picked day
					// rather than the newest.
					current.set(year, month, date);
					load(false);
				}
			}, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 2).show();
			return true;
		case HELP:
			// The help panel hides itself again through the listener set on ll_help in onCreate.
			findViewById(R.id.ll_help).setVisibility(View.VISIBLE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
