/*
 * Provides a month-grid date picker. The constructor fixes the selected day and sets mShown to the
 * first of that month. draw rebuilds the grid for mShown, highlights the selected day, and wires
 * each day cell to dismiss the dialog and report the year, 0-based month and day. For a type from
 * 0 to 4 it then starts GetCalendarTask, which fetches the month's recorded days in the
 * background. If mShown still shows that month when the result arrives, those days' marks are made
 * visible through mFlags.
 */
package net.rallelor.ft.karada.com.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

import org.apache.http.NameValuePair;

/**
 * [CalendarDialog]<br>
 * <br>
 * 月のカレンダーを表示し、選んだ日を通知するダイアログです。<br>
 * 前月・次月に移動でき(次月は今月まで)、種別の記録がある日に印を付けます。<br>
 * 記録のある日は種別のカレンダーAPIに date(表示月 yyyyMM)を送り、応答の date(yyyyMMdd)から得ます。<br>
 */
public class CalendarDialog extends Dialog {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] CalendarDialog";

	/** 種別(0:食事 1:体重 2:位置 3:振り返り 4:レシピ)ごとのカレンダーAPI */
	private static final ApiUrl[] CALENDAR_APIS = { ApiUrl.GET_CALENDER, ApiUrl.GET_VITAL_CALENDAR,
			ApiUrl.GET_LOCATION_CALENDAR, ApiUrl.GET_LOOKING_BACK_CALENDER, ApiUrl.GET_FOOD_RECIPE_CALENDER };

	/** 曜日(日～土)ごとの枠・日付・印のID */
	private static final int[][] DAY_IDS = {
			{ R.id.sunday_layout, R.id.sunday, R.id.sunday_flag },
			{ R.id.monday_layout, R.id.monday, R.id.monday_flag },
			{ R.id.tuesday_layout, R.id.tuesday, R.id.tuesday_flag },
			{ R.id.wednesday_layout, R.id.wednesday, R.id.wednesday_flag },
			{ R.id.thursday_layout, R.id.thursday, R.id.thursday_flag },
			{ R.id.friday_layout, R.id.friday, R.id.friday_flag },
			{ R.id.saturday_layout, R.id.saturday, R.id.saturday_flag } };

	/**
	 * [日付選択リスナー]<br>
	 */
	public interface OnDateSetListener {
		/**
		 * [日付選択]<br>
		 * @param dialog ダイアログ
		 * @param year 年
		 * @param month 月(0～11)
		 * @param day 日
		 */
		void onDateSet(CalendarDialog dialog, int year, int month, int day);
	}

	/** リスナー */
	private final OnDateSetListener mListener;
	/** 選択中の日 */
	private final Calendar mSelected = Calendar.getInstance();
	/** 表示月(1日) */
	private final Calendar mShown = Calendar.getInstance();
	/** 種別 */
	private final int mType;
	/** 日ごとの印 */
	private View[] mFlags = new View[32];

	/**
	 * [コンストラクタ]<br>
	 * @param activity アクティビティ
	 * @param listener リスナー
	 * @param year 年
	 * @param month 月(0～11)
	 * @param day 日
	 * @param type 種別(0:食事 1:体重 2:位置 3:振り返り 4:レシピ)
	 */
	public CalendarDialog(Activity activity, OnDateSetListener listener, int year, int month, int day, int type) {
		// The CALENDAR_APIS index is the type, and the DAY_IDS columns run Sunday to Saturday to
		// match the weekday offset computed in draw. mFlags has 32 slots so a day number from 1 to
		// 31 indexes it directly, leaving slot 0 unused.
		super(activity);
		mListener = listener;
		mType = type;
		// clear() drops the current time of day, so the later date comparisons depend only on the
		// year, month and day set here.
		mSelected.clear();
		mSelected.set(year, month, day);
		mShown.clear();
		// Pinning the day to 1 makes DAY_OF_WEEK in draw give the weekday on which the month
		// starts.
		mShown.set(year, month, 1);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_dialog);
		findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries the change across years: stepping back from month 0 gives
				// month 11 of the previous year.
				mShown.add(Calendar.MONTH, -1);
				draw();
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShown.add(Calendar.MONTH, 1);
				draw();
			}
		});
		draw();
	}

	/**
	 * [表示月の描画]<br>
	 * 週ごとに行を作り、日を並べ、記録のある日の取得を始めます。<br>
	 */
	private void draw() {
		final int year = mShown.get(Calendar.YEAR);
		final int month = mShown.get(Calendar.MONTH);
		((TextView) findViewById(R.id.topTitle)).setText(FormatUtils.format("yyyy年M月", mShown.getTime()));
		Calendar today = Calendar.getInstance();
		// Months are compared as year*12+month; for example, month 11 of year Y gives 12Y+11,
		// which is less than 12Y+12 for month 0 of Y+1, so "next" stays available.
		boolean isLast = year * 12 + month >= today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
		// INVISIBLE rather than GONE keeps the header layout from shifting when "next" is hidden.
		findViewById(R.id.next_layout).setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);

		LinearLayout weeks = (LinearLayout) findViewById(R.id.info);
		// The old rows and marks are discarded, so a task still running for the previous month
		// cannot reach the new views through mFlags.
		weeks.removeAllViews();
		mFlags = new View[32];
		// first is the number of blank cells before day 1; a month starting on Wednesday gives 4 -
		// 1 = 3.
		int first = mShown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = mShown.getActualMaximum(Calendar.DAY_OF_MONTH);
		View row = null;
		// The grid has first + max cells, with a new row every 7; for example, 3 + 31 = 34 cells
		// give 5 rows.
		for (int cell = 0; cell < first + max; cell++) {
			if (cell % 7 == 0) {
				row = getLayoutInflater().inflate(R.layout.calendar_dialog_data, weeks, false);
				weeks.addView(row);
			}
			final int day = cell - first + 1;
			// Leading blank cells still fall in the first row but get no number, mark or listener.
			if (day < 1) {
				continue;
			}
			int[] ids = DAY_IDS[cell % 7];
			((TextView) row.findViewById(ids[1])).setText(String.valueOf(day));
			// Each mark view is stored under its day number so onPostExecute can show it.
			mFlags[day] = row.findViewById(ids[2]);
			View layout = row.findViewById(ids[0]);
			if (year == mSelected.get(Calendar.YEAR) && month == mSelected.get(Calendar.MONTH)
					&& day == mSelected.get(Calendar.DAY_OF_MONTH)) {
				// Only the selected day, and only while its own month is shown, gets the
				// highlight.
				layout.setBackgroundColor(getContext().getResources().getColor(R.color.calendar_current));
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "onDateSet[" + year + "/" + (month + 1) + "/" + day + "]");}
					dismiss();
					// The dialog is dismissed before the listener runs, so the listener can open
					// another dialog without this one staying on screen.
					mListener.onDateSet(CalendarDialog.this, year, month, day);
				}
			});
		}
		if (0 <= mType && mType < CALENDAR_APIS.length) {
			// The month is captured as yyyyMM when the request starts, so onPostExecute can detect
			// whether the user has moved on.
			new GetCalendarTask(FormatUtils.format("yyyyMM", mShown.getTime())).execute();
		}
	}

	/**
	 * [記録のある日の取得タスク]<br>
	 */
	private class GetCalendarTask extends AsyncTask<Void, Void, List<NameValuePair>> {
		/** 取得する月(yyyyMM) */
		private final String mMonth;

		/**
		 * [コンストラクタ]<br>
		 * @param month 取得する月(yyyyMM)
		 */
		GetCalendarTask(String month) {
			mMonth = month;
		}

		/**
		 * [取得]<br>
		 * @return 応答(通信できない場合はnull)
		 */
		@Override
		protected List<NameValuePair> doInBackground(Void... params) {
			try {
				// An IOException becomes a null result, which onPostExecute ignores, so network
				// trouble simply leaves the marks hidden.
				return HttpUtils.post(getContext(), CALENDAR_APIS[mType], ShortcutUtils.makeParams("date", mMonth));
			} catch (IOException e) {
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "GetCalendarTask IOException");}
				return null;
			}
		}

		/**
		 * [印の表示]<br>
		 * 表示月が変わっていなければ、記録のある日に印を付けます。<br>
		 */
		@Override
		protected void onPostExecute(List<NameValuePair> result) {
			// Skips marking when the request failed, the response reports an error, or the user
			// switched months before the response came back.
			if (result == null || ResUtils.check(result) != null
					|| !mMonth.equals(FormatUtils.format("yyyyMM", mShown.getTime()))) {
				return;
			}
			for (Map<String, String> map : ResUtils.make(result, "date")) {
				String date = map.get("date");
				// Only eight-character dates inside the requested month count; mMonth followed by
				// "15" gives substring(6) = "15", which is day 15.
				if (date != null && date.length() == 8 && date.startsWith(mMonth)) {
					int day = Integer.parseInt(date.substring(6));
					// The bounds and null checks guard against day values with no cell in the
					// grid.
					if (0 < day && day < mFlags.length && mFlags[day] != null) {
						mFlags[day].setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
