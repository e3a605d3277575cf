/*
 * Shows another user's profile next to one of their food-log entries, and offers a button that
 * registers or removes that user as a rival. onCreate starts two independent progress-dialog
 * requests, one for the profile and one for the food entry. In each, execute posts to an API and
 * keeps the raw response in a field, and callback later turns that field into a map and fills the
 * views. Both images are downloaded on separate ThreadUtils threads. The isRegister flag is
 * shared: the profile callback sets it and the rival button reads and flips it. onPause dismisses
 * all three dialog fields.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UserFoodDetailActivity extends Activity {
	/**
	 * Kept so onPause can dismiss whichever progress dialogs were shown; dialog3 stays null until
	 * the rival button is first pressed.
	 */
	private Dialog dialog1, dialog2, dialog3;
	/**
	 * True means the button currently offers registration; it picks both the button label and the
	 * endpoint. It stays true until the profile callback derives it from rival_relation.
	 */
	private boolean isRegister = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_food_detail);
		UiUtils.setTab(this);
		// Read inside the anonymous callbacks, hence final; "oid" feeds all three requests,
		// "food_id" only the food request.
		final Bundle extras = getIntent().getExtras();

		dialog1 = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			private List<NameValuePair> result1;
			// Keys ResUtils.make extracts from the profile response into the map that callback
			// reads.
			private String[] elements1 = {
					"nickname",
					"filename",
					"sex",
					"height",
					"birthday",
					"exercise_level",
					"marriage",
					"blood",
					"bmi",
					"last_weight",
					"old_weight",
					"intake_calorie",
					"consump_calorie",
					"rival_count",
					"rival_relation"
			};

			public List<NameValuePair> execute() throws IOException {
				// プロフィールの取得
				List<NameValuePair> param = ShortcutUtils.newArrayList();
				// String.valueOf turns a missing oid into the text "null" rather than a null
				// value.
				param.add(new BasicNameValuePair("oid", String.valueOf(extras.getString("oid"))));

				// Stored in a field because callback builds its map from this response after
				// execute has returned.
				result1 = HttpUtils.post(UserFoodDetailActivity.this, ApiUrl.GET_USER, param);

				return ResUtils.check(result1);
			}

			public void callback() {
				// Only the first record is used, so callback expects the response to hold at least
				// one.
				final Map<String, String> userMap = ResUtils.make(result1, elements1).get(0);

				ThreadUtils.start(UserFoodDetailActivity.this, new ThreadUtils.Callback() {
					Bitmap bitmap;

					// Reports whether the download succeeded; on IOException the bitmap stays
					// null.
					public boolean execute() {
						boolean result = false;
						try {
							bitmap = HttpUtils.getBitmap(UserFoodDetailActivity.this, userMap.get("filename"));
							result = true;
						} catch (IOException e) {
							e.printStackTrace();
						}

						return result;
					}

					public void callback() {
						((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
						// Attaches the enlarged-image popup to the same view, using the same
						// filename.
						ViewUtils.popupLargeImage(UserFoodDetailActivity.this, UserFoodDetailActivity.this.findViewById(R.id.image), userMap.get("filename"));
					}
				});

				// rival_relation "0" or "2" offers registration, and any other value, including a
				// missing one, offers removal. For example, "1" gives isRegister false and the
				// label "ライバル解除".
				isRegister = "0".equals(userMap.get("rival_relation")) || "2".equals(userMap.get("rival_relation"));
				((Button) findViewById(R.id.rival)).setText(isRegister ? "ライバル登録" : "ライバル解除");
				((TextView) findViewById(R.id.nickname)).setText(userMap.get("nickname"));

				// 年齢の計算: (本日の日付 - 誕生日) / 10000 の小数点切捨て
				StringBuilder age = new StringBuilder();
				if (ShortcutUtils.isNotEmpty(userMap.get("birthday"))) {
					// Subtracting two yyyyMMdd integers leaves whole years above the last four
					// digits, and the borrow drops a year until the birthday's month and day are
					// reached. For example, a difference of 339895 divided by 10000 gives 33.
					age.append((Integer.valueOf(FormatUtils.format("yyyyMMdd", new Date())) -
							Integer.valueOf(userMap.get("birthday"))) / 10000);
				} else {
					age.append("-");
				}

				age.append("歳 (");
				// The marriage, blood and exercise_level codes index string arrays directly, so a
				// missing or out-of-range code throws.
				age.append(getResources().getStringArray(R.array.marriage)[Integer.valueOf(userMap.get("marriage"))]);
				age.append(")");
				((TextView) findViewById(R.id.age)).setText(age);

				((TextView) findViewById(R.id.sex)).setText("1".equals(userMap.get("sex")) ? "♂" : "♀");
				((TextView) findViewById(R.id.sex)).setTextColor("1".equals(userMap.get("sex")) ? Color.BLUE : Color.RED);
				((TextView) findViewById(R.id.blood)).setText(getResources().getStringArray(R.array.blood_type)
						[Integer.valueOf(userMap.get("blood"))]);
				((TextView) findViewById(R.id.height)).setText(ComUtils.cutDecimal(userMap.get("height")).concat("cm"));

				// The weight line appears only when last_weight is present. The change since
				// joining is rounded to whole kilograms: 63.4 - 65.0 = -1.6 becomes -2. Without a
				// weight, the BMI label is replaced by "体重未設定".
				if (ShortcutUtils.isNotEmpty(userMap.get("last_weight"))) {
					StringBuilder weight = new StringBuilder();
					weight.append(ComUtils.cutDecimal(userMap.get("last_weight")));
					weight.append("kg (入会時から");
					weight.append(Math.round(Float.valueOf(userMap.get("last_weight")) -
							 									Float.valueOf(userMap.get("old_weight"))));
					weight.append("kg)");
					((TextView) findViewById(R.id.weight)).setText(weight);

					((TextView) findViewById(R.id.bmi)).setText(userMap.get("bmi"));
				} else {
					((TextView) findViewById(R.id.bmi_lavel)).setText("体重未設定");
				}

				((TextView) findViewById(R.id.exercise_level)).setText(getResources().getStringArray(R.array.execise_level)
						[Integer.valueOf(userMap.get("exercise_level"))]);

				((TextView) findViewById(R.id.rival_count)).setText("ライバルにされている数： ".concat(userMap.get("rival_count")));
			}
		});

		// A separate dialog and request for the food entry; it does not use the profile result.
		dialog2 = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;
			// Keys ResUtils.make extracts from the food response.
			String[] entities = {
					"date",
					"food_id",
					"name",
					"intake_calorie",
					"calculate_calorie",
					"intake_amount",
					"filename",
					"food_time",
					"location_latitude",
					"location_longitude",
					"sv_grain",
					"sv_vegetable",
					"sv_meat_beans",
					"sv_dairy",
					"sv_fruit",
					"calorie_id",
					"foodlog_id",
					"image_id"
			};

			public List<NameValuePair> execute() throws IOException {
				List<NameValuePair> param = ShortcutUtils.newArrayList();
				// getInt yields 0 when no food_id extra is present.
				param.add(new BasicNameValuePair("food_id", String.valueOf(extras.getInt("food_id"))));
				param.add(new BasicNameValuePair("oid", String.valueOf(extras.getString("oid"))));

				result = HttpUtils.post(UserFoodDetailActivity.this, ApiUrl.GET_FOOD, param);

				return ResUtils.check(result);
			}

			public void callback() {
				// Only the first record is used, as in the profile callback.
				final Map<String, String> map = ResUtils.make(result, entities).get(0);

				((TextView) findViewById(R.id.name)).setText(map.get("name"));
				((TextView) findViewById(R.id.intakeAmount)).setText(map.get("intake_amount"));
				((TextView) findViewById(R.id.intakeCalorie)).setText(ShortcutUtils.formatComma(map.get("intake_calorie"))
						.concat("kcal"));
				((TextView) findViewById(R.id.calculate_calorie)).setText(ShortcutUtils.formatComma(map.get("calculate_calorie"))
						.concat("kcal"));

				((TextView) findViewById(R.id.svGrainText)).setText(map.get("sv_grain"));
				((TextView) findViewById(R.id.svVegetableText)).setText(map.get("sv_vegetable"));
				((TextView) findViewById(R.id.svMeatBeansText)).setText(map.get("sv_meat_beans"));
				((TextView) findViewById(R.id.svDairyText)).setText(map.get("sv_dairy"));
				((TextView) findViewById(R.id.svFruitText)).setText(map.get("sv_fruit"));

				// Combines the yyyyMMdd date with the four-digit HHmm food_time. For example,
				// "0730" sets hour 7 and minute 30 and is shown as "7:30".
				Calendar eatTime = Calendar.getInstance();
				eatTime.setTime(FormatUtils.parse("yyyyMMdd", map.get("date")));
				eatTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(map.get("food_time").substring(0, 2)));
				eatTime.set(Calendar.MINUTE, Integer.valueOf(map.get("food_time").substring(2)));
				((TextView) findViewById(R.id.eatTimeYmd)).setText(FormatUtils.format("yyyy/MM/dd", eatTime.getTime()));
				((TextView) findViewById(R.id.eatTimeHm)).setText(FormatUtils.format("H:mm", eatTime.getTime()));

				// Like the profile image, this fetch runs on a separate thread; a failed fetch
				// reports an error and leaves the food image unset.
				ThreadUtils.start(UserFoodDetailActivity.this, new ThreadUtils.Callback() {
					Bitmap bitmap;

					public boolean execute() {
						boolean ok = false;
						try {
							bitmap = HttpUtils.getBitmap(UserFoodDetailActivity.this, map.get("filename"));
							ok = true;
						} catch (IOException e) {
							e.printStackTrace();
						}

						return ok;
					}

					public void callback() {
					// Returns before the aspect-ratio step, which needs a non-null bitmap.
					if (bitmap == null) {
						result = null;
						ResUtils.error(UserFoodDetailActivity.this, null);
						return;
					}

					((ImageView) findViewById(R.id.food_image)).setImageBitmap(bitmap);

					// The width is fixed at 125dp and the height follows the image's
					// height-to-width ratio. For example, a 400x300 image gives 0.75, so a 250 px
					// width becomes round(187.5) = 188 px.
					float wariai = (float) bitmap.getHeight() / bitmap.getWidth();

					int width = ComUtils.fromDip(getWindowManager(), 125);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
							Math.round( width * wariai) );
					params.setMargins(ComUtils.fromDip(getWindowManager(), 10),
							0, 0, 0);
					findViewById(R.id.food_image).setLayoutParams(params);
					}
				});

				// The serving table is hidden only when all five values are exactly the string
				// "0", so "0.0" keeps it visible. Otherwise each SeekBar shows the value times
				// ten, rounded: "1.5" becomes 15.
				if ("0".equals(map.get("sv_grain")) && "0".equals(map.get("sv_vegetable")) && "0".equals(map.get("sv_meat_beans")) &&
					"0".equals(map.get("sv_dairy")) && "0".equals(map.get("sv_fruit"))) {
					findViewById(R.id.sv_table).setVisibility(View.GONE);
				} else {
					((SeekBar) findViewById(R.id.svGrain)).setProgress(Math.round(Float.parseFloat(map.get("sv_grain")) * 10f));
					((SeekBar) findViewById(R.id.svVegetable)).setProgress(Math.round(Float.parseFloat(map.get("sv_vegetable")) * 10f));
					((SeekBar) findViewById(R.id.svMeatBeans)).setProgress(Math.round(Float.parseFloat(map.get("sv_meat_beans")) * 10f));
					((SeekBar) findViewById(R.id.svDairy)).setProgress(Math.round(Float.parseFloat(map.get("sv_dairy")) * 10f));
					((SeekBar) findViewById(R.id.svFruit)).setProgress(Math.round(Float.parseFloat(map.get("sv_fruit")) * 10f));
				}

				// いずれの登録元IDも持たない場合
				final boolean noSourceId = ShortcutUtils.isEmpty(map.get("foodlog_id")) &&
										 ShortcutUtils.isEmpty(map.get("image_id")) &&
										 ShortcutUtils.isEmpty(map.get("calorie_id"));
				// "カロリー" is set when there is no source ID at all or when calorie_id is set.
				// Entries with only foodlog_id or image_id keep the layout's default label.
				if (noSourceId || ShortcutUtils.isNotEmpty(map.get("calorie_id"))) {
					((TextView) findViewById(R.id.calorieStr)).setText("カロリー");
				}

				// The content stays hidden until the food data has been written into the views.
				findViewById(R.id.scroller).setVisibility(View.VISIBLE);
			}
		});

		// ライバル登録ボタン初期化
		findViewById(R.id.rival).setOnClickListener(new View.OnClickListener() {
			// Each press replaces dialog3, so onPause dismisses only the most recent one.
			public void onClick(final View v) {
				dialog3 = ProgressHelper.show(UserFoodDetailActivity.this,
						(isRegister ? "登録" : "解除").concat("しています。"),
						new ProgressHelper.Callback() {

					public List<NameValuePair> execute()
							throws IOException {
						List<NameValuePair> param = ShortcutUtils.newArrayList();

						// The viewed user's oid is sent under the parameter name rival_haid.
						param.add(new BasicNameValuePair("rival_haid", String.valueOf(extras.getString("oid"))));

						// The endpoint follows isRegister as it stands when execute runs.
						return ResUtils.check(HttpUtils.post(UserFoodDetailActivity.this,
								isRegister ? ApiUrl.REGIST_RIVAL : ApiUrl.DELETE_RIVAL, param));
					}

					public void callback() {
						Toast.makeText(UserFoodDetailActivity.this, "ライバル"
								.concat( isRegister ? "登録" : "解除").concat("しました。"), Toast.LENGTH_SHORT).show();
						((Button) v).setText(isRegister ? "ライバル解除" : "ライバル登録");
						// The flag flips last, so the toast and the new label above both used the
						// old value: from true, the toast says 登録 and the button switches to 解除.
						isRegister = !isRegister;
					}
				});
			}
		});
	}

	/**
	 * Dismisses any progress dialogs still showing; the null checks cover dialogs never created,
	 * such as dialog3 before the first button press.
	 */
	protected void onPause() {
		super.onPause();
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
		if (dialog3 != null) {
			dialog3.dismiss();
		}
	}
}
