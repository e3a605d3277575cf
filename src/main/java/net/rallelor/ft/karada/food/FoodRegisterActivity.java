/*
 * Form for a single meal record. It creates a new meal, edits an existing one, or registers a copy
 * of a past one, depending on the food_id and is_register extras. onCreate wires the name,
 * calorie, amount, five serving SeekBars, date and time pickers, and dish search. It then shows
 * the empty form at once or calls load to fill it from GET_FOOD. foodId decides the mode
 * throughout: -1 makes submit post REGIST_FOOD with social flags, and any other value posts
 * EDIT_FOOD with food_id. calculate multiplies calories by amount for both the live display and
 * the submitted value.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * [食事登録]<br>
 * 写真なしの食事を登録する（no_image）、登録済みの食事を編集する（food_id）、過去の食事をもう一度登録する（food_id と is_register="true"）。
 */
public final class FoodRegisterActivity extends Activity {

	private String LOG_TAG = "[BODY] FoodRegisterActivity";

	/** SeekBarとその値表示（穀類, 野菜, 肉・豆, 乳製品, 果物の順） */
	private static final int[][] SV_VIEWS = {
		{ R.id.svGrain, R.id.svGrainText }, { R.id.svVegetable, R.id.svVegetableText },
		{ R.id.svMeatBeans, R.id.svMeatBeansText }, { R.id.svDairy, R.id.svDairyText }, { R.id.svFruit, R.id.svFruitText } };
	/**
	 * Index-aligned with SV_VIEWS: SV_NAMES[i] is the API field for the SeekBar and text view in
	 * SV_VIEWS[i]. Reordering one array without the other would swap food groups in load and
	 * submit.
	 */
	private static final String[] SV_NAMES = { "sv_grain", "sv_vegetable", "sv_meat_beans", "sv_dairy", "sv_fruit" };

	/** 編集する食事のID（編集でなければ-1） */
	private int foodId = -1;

	/** 食べた日時 */
	private final Calendar eatTime = Calendar.getInstance();

	/** 料理・食品ID、食事画像の元ID、場所 */
	private String calorieId = "", imageId = "", foodlogId = "", latitude = "", longitude = "";

	/**
	 * Created in onCreate and consulted first in onActivityResult.
	 */
	private FoodSearch foodSearch;
	/**
	 * Holds the latest progress dialog from load or submit, so onPause can dismiss it.
	 */
	private Dialog dialog;

	/**
	 * [初期化]<br>
	 * 入力欄を設定し、食事IDがあればその食事を取得する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.food_register);

		Bundle extras = getIntent().getExtras();
		// Only the string "true" selects copy mode; a missing extra or any other value means edit
		// or new.
		final boolean isCopy = extras != null && "true".equals(extras.getString("is_register"));
		// Without the key, foodId stays -1. Calling getInt on a missing key would otherwise yield
		// 0 and look like an edit.
		if (extras != null && extras.containsKey("food_id")) {
			foodId = extras.getInt("food_id");
		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.amount, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner amount = (Spinner) findViewById(R.id.intakeAmount);
		amount.setAdapter(adapter);
		// The amount starts at the "1" entry of R.array.amount, so calories are multiplied by 1
		// until the user changes it.
		amount.setSelection(adapter.getPosition("1"));
		amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				calculate();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		((EditText) findViewById(R.id.intakeCalorie)).addTextChangedListener(new TextWatcher() {
			// Every edit of the calorie text recalculates, which also shows or hides the result
			// row.
			public void afterTextChanged(Editable s) {
				calculate();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Each listener keeps its own ids pair, so every SeekBar writes only to its matching text
		// view.
		for (final int[] ids : SV_VIEWS) {
			((SeekBar) findViewById(ids[0])).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Progress is stored in tenths, so 25 is shown as "2.5". submit later sends this
				// text, not the raw progress.
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					((TextView) findViewById(ids[1])).setText(String.valueOf(progress / 10f));
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}

		// 料理名の音声入力
		findViewById(R.id.voice_name).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spoken word returns through onActivityResult and goes into the name field
				// unless the search dialog claims it.
				ViewUtils.openVoiceSearch(FoodRegisterActivity.this);
			}
		});
		// 料理・食品を検索してカロリーを入れる
		foodSearch = new FoodSearch(this, new FoodSearch.Listener() {
			public void select(Map<String, String> item) {
				// The chosen calorie_id is kept for submit. Setting the calorie text fires the
				// TextWatcher, so the calculated total updates too.
				calorieId = item.get("calorie_id");
				((EditText) findViewById(R.id.name)).setText(item.get("name"));
				((EditText) findViewById(R.id.intakeCalorie)).setText(item.get("calorie"));
			}
		});
		findViewById(R.id.voice_calorie).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				foodSearch.show();
			}
		});

		findViewById(R.id.eatTimeYmd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(FoodRegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Only year, month and day change, and the time of day is kept.
						// monthOfYear is 0-based like Calendar, so it passes straight through.
						eatTime.set(year, monthOfYear, dayOfMonth);
						showEatTime();
					}
				}, eatTime.get(Calendar.YEAR), eatTime.get(Calendar.MONTH), eatTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.eatTimeHm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final DrumPicker drum = UiUtils.createTimePicker(FoodRegisterActivity.this);
				// The picker starts on the current hour and minute, using the values directly as
				// drum indices.
				drum.setInitialIndices(new int[] { eatTime.get(Calendar.HOUR_OF_DAY), eatTime.get(Calendar.MINUTE) });
				new AlertDialog.Builder(FoodRegisterActivity.this).setView(drum)
					.setPositiveButton("設定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							// The drum returns strings for hour and minute, which are parsed back
							// into the calendar.
							String[] hm = drum.getResults();
							eatTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
							eatTime.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
							showEatTime();
						}
					}).setNegativeButton("キャンセル", null).create().show();
			}
		});

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});

		// New meals and copies take the current last known location and show the social
		// checkboxes. Edits hide them, because an edit submission sends no tw_flg or fb_flg.
		if (foodId == -1 || isCopy) {
			// 新しく登録する食事は今いる場所で食べたものとする
			takeLocation();
			UiUtils.setSocialCheckbox(this);
		} else {
			findViewById(R.id.check_twitter).setVisibility(View.GONE);
			findViewById(R.id.check_facebook).setVisibility(View.GONE);
		}
		// The date and time fields first show the current time. In edit mode, load later replaces
		// them with the stored time.
		showEatTime();
		// A new meal shows the form at once. Otherwise the form stays hidden until load has filled
		// it in.
		if (foodId == -1) {
			findViewById(R.id.scroller).setVisibility(View.VISIBLE);
		} else {
			load(isCopy);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * [音声入力結果]<br>
	 * 検索ダイアログのものでなければ料理名に入れる。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FoodSearch handles the result first when its dialog is open; only otherwise does the
		// word go to the name field.
		if (foodSearch.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		ViewUtils.doResultVoiceSearch(this, requestCode, resultCode, data, new ViewUtils.Callback() {
			public void execute(String word) {
				((EditText) findViewById(R.id.name)).setText(word);
			}
		});
	}

	/**
	 * [取得]<br>
	 * 食事を取得して入力欄に入れる。もう一度登録する場合は日時と場所を今のものにする。
	 */
	private void load(final boolean isCopy) {
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;

			public List<NameValuePair> execute() throws IOException {
				result = HttpUtils.post(FoodRegisterActivity.this, ApiUrl.GET_FOOD, ShortcutUtils.makeParams("food_id", String.valueOf(foodId)));
				return ResUtils.check(result);
			}

			// Only the first row of the response is used. The name and calorie setters also
			// trigger calculate through the TextWatcher.
			public void callback() {
				Map<String, String> map = ResUtils.make(result, "date", "name", "intake_calorie", "intake_amount", "food_time",
						"location_latitude", "location_longitude", "sv_grain", "sv_vegetable", "sv_meat_beans", "sv_dairy",
						"sv_fruit", "calorie_id", "foodlog_id", "image_id").get(0);
				((EditText) findViewById(R.id.name)).setText(map.get("name"));
				((EditText) findViewById(R.id.intakeCalorie)).setText(map.get("intake_calorie"));
				Spinner amount = (Spinner) findViewById(R.id.intakeAmount);
				// getPosition gives -1 for an amount not in the list, and max(0, ...) then falls
				// back to the first entry.
				amount.setSelection(Math.max(0, ((ArrayAdapter<CharSequence>) amount.getAdapter()).getPosition(map.get("intake_amount"))));
				// Stored servings are scaled to tenths for the SeekBar, e.g. "2.5" becomes 25. The
				// change listener then updates the matching text.
				for (int i = 0; i < SV_NAMES.length; i++) {
					((SeekBar) findViewById(SV_VIEWS[i][0])).setProgress(Math.round(Float.parseFloat(map.get(SV_NAMES[i])) * 10f));
				}
				calorieId = map.get("calorie_id");
				// In copy mode foodId is reset to -1 so submit registers a new meal. The image,
				// foodlog id, location and time are not taken over, so the copy keeps the current
				// time and location set in onCreate.
				if (isCopy) {
					// 写真は元の食事のものなので引き継がない
					foodId = -1;
				} else {
					imageId = map.get("image_id");
					foodlogId = map.get("foodlog_id");
					latitude = map.get("location_latitude");
					longitude = map.get("location_longitude");
					// date and food_time are joined into one yyyyMMddHHmm string before parsing.
					eatTime.setTime(FormatUtils.parse("yyyyMMddHHmm", map.get("date") + map.get("food_time")));
					showEatTime();
					showArea();
				}
				// The form is revealed only after every field has been filled.
				findViewById(R.id.scroller).setVisibility(View.VISIBLE);
			}
		});
	}

	/** [場所取得]<br>最後に分かった現在地を食事の場所にする。 */
	private void takeLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS first, then network, both last known fixes. If neither exists, latitude and
		// longitude keep their previous values, which are empty by default.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
		showArea();
	}

	/** [場所表示] */
	private void showArea() {
		// The area row is shown only when both coordinates are non-empty.
		boolean has = ShortcutUtils.isNotEmpty(latitude) && ShortcutUtils.isNotEmpty(longitude);
		findViewById(R.id.area_row).setVisibility(has ? View.VISIBLE : View.GONE);
		// Coordinates are shown to four decimal places with fixed north and east labels, whatever
		// their sign.
		if (has) {
			((TextView) findViewById(R.id.address)).setText(String.format("北緯%.4f 東経%.4f",
					Double.parseDouble(latitude), Double.parseDouble(longitude)));
		}
	}

	/** [日時表示] */
	private void showEatTime() {
		((TextView) findViewById(R.id.eatTimeYmd)).setText(FormatUtils.format("yyyy/MM/dd", eatTime.getTime()));
		((TextView) findViewById(R.id.eatTimeHm)).setText(FormatUtils.format("H:mm", eatTime.getTime()));
	}

	/**
	 * [摂取カロリー計算]<br>
	 * カロリー × 量（四捨五入）。カロリーが数でなければ計算欄を隠す。
	 */
	private String calculate() {
		// value stays null whenever parsing fails, which is how submit detects missing or invalid
		// calories.
		String value = null;
		try {
			// Empty or non-numeric text throws NumberFormatException here and skips the rest of
			// the block.
			float calorie = Float.parseFloat(((EditText) findViewById(R.id.intakeCalorie)).getText().toString());
			// 量は "1/2" のような分数もある
			String[] amount = ((Spinner) findViewById(R.id.intakeAmount)).getSelectedItem().toString().split("/");
			// Amounts may be fractions. For example, 250 kcal with "1/3" gives 250 * 1 / 3 =
			// 83.33, which rounds to 83. With "1.5" the result is 375.
			calorie *= Float.parseFloat(amount[0]) / (amount.length == 2 ? Float.parseFloat(amount[1]) : 1f);
			value = String.valueOf(Math.round(calorie));
			((TextView) findViewById(R.id.calculate_calorie)).setText(ShortcutUtils.formatComma(value) + "kcal");
		} catch (NumberFormatException e) {
			// 未入力
		}
		// The result row is hidden whenever no number could be computed.
		findViewById(R.id.calculate_calorie_row).setVisibility(value == null ? View.GONE : View.VISIBLE);
		return value;
	}

	/**
	 * [登録]<br>
	 * 入力を確かめて登録（REGIST_FOOD）または更新（EDIT_FOOD）し、閉じる。
	 */
	private void submit() {
		final String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
		// Recalculating here makes sure the submitted total matches the current inputs.
		final String calculated = calculate();
		// An empty name is reported before an invalid calorie value, and one error message covers
		// both checks.
		if (name.length() == 0 || calculated == null) {
			new AlertDialog.Builder(this).setTitle("入力エラー")
				.setMessage(name.length() == 0 ? "料理名を入力してください。" : "カロリーを数値で入力してください。")
				.setPositiveButton("OK", null).create().show();
			return;
		}
		// The mode is captured before the asynchronous work, so execute and callback agree on the
		// endpoint and the toast.
		final boolean isEdit = foodId != -1;
		dialog = ProgressHelper.show(this, isEdit ? "更新しています。" : "登録しています。", new ProgressHelper.Callback() {
			public List<NameValuePair> execute() throws IOException {
				// Fields never set, such as calorieId, imageId, foodlogId or the location, are
				// sent as empty strings.
				List<NameValuePair> params = ShortcutUtils.makeParams(
						"name", name,
						"calculate_calorie", calculated,
						"intake_amount", ((Spinner) findViewById(R.id.intakeAmount)).getSelectedItem().toString(),
						"intake_calorie", ((EditText) findViewById(R.id.intakeCalorie)).getText().toString(),
						"date", FormatUtils.format("yyyyMMdd", eatTime.getTime()),
						"food_time", FormatUtils.format("HHmm", eatTime.getTime()),
						"location_latitude", latitude,
						"location_longitude", longitude,
						"calorie_id", calorieId,
						"image_id", imageId,
						"foodlog_id", foodlogId);
				for (int i = 0; i < SV_NAMES.length; i++) {
					params.add(new BasicNameValuePair(SV_NAMES[i], ((TextView) findViewById(SV_VIEWS[i][1])).getText().toString()));
				}
				// Edits identify the meal by food_id. New meals and copies instead send the
				// Twitter and Facebook settings.
				if (isEdit) {
					params.add(new BasicNameValuePair("food_id", String.valueOf(foodId)));
				} else {
					params.add(new BasicNameValuePair("tw_flg", UiUtils.getTwitterSetting(FoodRegisterActivity.this)));
					params.add(new BasicNameValuePair("fb_flg", UiUtils.getFacebookSetting(FoodRegisterActivity.this)));
				}
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "submit " + params);
				}
				return ResUtils.check(HttpUtils.post(FoodRegisterActivity.this, isEdit ? ApiUrl.EDIT_FOOD : ApiUrl.REGIST_FOOD, params));
			}

			public void callback() {
				Toast.makeText(FoodRegisterActivity.this, isEdit ? "食事を更新しました。" : "食事を登録しました。", Toast.LENGTH_SHORT).show();
				// The screen closes only after the toast, in the callback that follows the
				// request.
				finish();
			}
		});
	}
}
