/*
 * Gets a meal photo analysed by the server and registers a meal from a returned candidate or from
 * a dish picked in FoodSearch. onCreate chooses between three inputs. Several library URIs go
 * straight to registAll. A single URI or raw camera bytes are uploaded to ANALYSIS_FOOD and parsed
 * by read. Otherwise the analysis fields and candidates come from the extras, and only the image
 * is downloaded. read and the extras path fill the shared analysis, titles and calories fields
 * used by show, params and regist. registAll returns counts and the last date through setResult.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.BitmapUtils;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;

/**
 * [解析結果選択]<br>
 * 食事写真の解析結果（カメラからの image_data と解析項目、またはライブラリの image_uri_array / image_uri）から
 * 候補かほかの料理・食品を選んで食事を登録する。複数の写真は順に解析して登録し、件数と表示日付を呼び出し元へ返す。
 */
public final class SelectAnalysisActivity extends Activity {

	private String LOG_TAG = "[BODY] SelectAnalysisActivity";

	/** 解析結果の項目 */
	private static final String[] FIELDS = { "food_img_url", "image_id", "foodlog_id", "name", "taken_datetime",
		"taken_location_latitude", "taken_location_longitude", "sv_grain", "sv_vegetable", "sv_meat_beans", "sv_dairy",
		"sv_fruit", "estimate_calorie" };

	/** 解析結果 */
	private Map<String, String> analysis = ShortcutUtils.newHashMap();

	/** 候補（料理名とカロリー） */
	private String[] titles, calories;

	/** 写真 */
	private Bitmap image;

	private FoodSearch foodSearch;
	private Dialog dialog;

	/**
	 * [初期化]<br>
	 * 渡されたものに応じて解析し、候補を表示する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.select_analysis);

		// A dish picked in the search dialog is registered immediately with its calorie_id,
		// without the confirmation that candidate rows show.
		foodSearch = new FoodSearch(this, new FoodSearch.Listener() {
			public void select(Map<String, String> item) {
				regist(item.get("name"), item.get("calorie"), item.get("calorie_id"));
			}
		});
		findViewById(R.id.other_food).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				foodSearch.show();
			}
		});

		final Bundle extras = getIntent().getExtras();
		Parcelable[] uris = extras.getParcelableArray("image_uri_array");
		// Only arrays with more than one URI take the batch path. A one-element array is handled
		// like a single image_uri.
		if (uris != null && uris.length > 1) {
			registAll(uris);
			return;
		}
		final Uri uri = uris != null ? (Uri) uris[0] : (Uri) extras.getParcelable("image_uri");
		// カメラから直接渡された写真はバイト列、カメラで解析済みのときは "DUMMY"
		final Object data = extras.get("image_data");

		dialog = ProgressHelper.show(this, "画像のカロリーを解析中です。", new ProgressHelper.Callback() {
			public List<NameValuePair> execute() throws IOException {
				List<NameValuePair> result;
				// The order of precedence is URI first, then byte-array image_data, then fields
				// already in the extras.
				if (uri != null) {
					result = analyse(uri);
				} else if (data instanceof byte[]) {
					image = BitmapFactory.decodeByteArray((byte[]) data, 0, ((byte[]) data).length);
					// The upload is 640 wide with the height scaled by integer arithmetic, e.g.
					// 1280x960 becomes 640x480.
					result = HttpUtils.upload(SelectAnalysisActivity.this, image, ApiUrl.ANALYSIS_FOOD, 640, image.getHeight() * 640 / image.getWidth());
				} else {
					// In the extras path, every FIELDS entry and both candidate arrays are copied
					// as given, and no response check is made.
					for (String field : FIELDS) {
						analysis.put(field, extras.getString(field));
					}
					titles = extras.getStringArray("title");
					calories = extras.getStringArray("calorie");
					image = HttpUtils.getBitmap(SelectAnalysisActivity.this, analysis.get("food_img_url"));
					return null;
				}
				// ResUtils.check returning null counts as success here and in registAll. Otherwise
				// the response is passed back and read is skipped.
				if (ResUtils.check(result) != null) {
					return result;
				}
				read(result);
				return null;
			}

			public void callback() {
				show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only FoodSearch uses activity results on this screen, so its return value is not needed.
		foodSearch.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * [解析]<br>
	 * 写真を縮小して解析に送る（ANALYSIS_FOOD）。
	 */
	private List<NameValuePair> analyse(Uri uri) throws IOException {
		// The scaled copy's path is used twice: decoded for display and uploaded as the file for
		// analysis.
		String path = BitmapUtils.resize2(getContentResolver(), uri, 640);
		image = BitmapFactory.decodeFile(path);
		return HttpUtils.upload2(this, path, ApiUrl.ANALYSIS_FOOD);
	}

	/** [解析結果読込] */
	private void read(List<NameValuePair> result) {
		// Analysis fields come from the first row, while candidates are every title/calorie row in
		// response order.
		analysis = ResUtils.make(result, FIELDS).get(0);
		List<Map<String, String>> list = ResUtils.make(result, "title", "calorie");
		// The arrays are sized to the candidate count and are empty when there are none. registAll
		// relies on that to fall back to the analysed name.
		titles = new String[list.size()];
		calories = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).get("title");
			calories[i] = list.get(i).get("calorie");
		}
	}

	/**
	 * [表示]<br>
	 * 写真と候補を並べる。候補をタップすると確認して登録する。
	 */
	private void show() {
		((ImageView) findViewById(R.id.image)).setImageBitmap(image);
		((TextView) findViewById(R.id.name)).setText(ShortcutUtils.isEmpty(analysis.get("name")) ? "" : "解析結果：" + analysis.get("name"));
		LinearLayout list = (LinearLayout) findViewById(R.id.list);
		// titles can be null in the extras path when no title array was passed, and then no rows
		// are added.
		for (int i = 0; titles != null && i < titles.length; i++) {
			final String title = titles[i];
			final String calorie = calories[i];
			View row = getLayoutInflater().inflate(R.layout.select_analysis_item, null);
			((TextView) row.findViewById(R.id.name)).setText(title);
			((TextView) row.findViewById(R.id.calorie)).setText(ShortcutUtils.formatComma(calorie) + "kcal");
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(SelectAnalysisActivity.this).setMessage(title + "（" + calorie + "kcal）を登録します。よろしいですか？")
						.setPositiveButton("登録", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								// Analysis candidates carry no calorie_id, so an empty one is
								// sent.
								regist(title, calorie, "");
							}
						}).setNegativeButton("キャンセル", null).create().show();
				}
			});
			ViewUtils.highlightMe(row, Color.WHITE, getResources().getColor(R.color.highlight));
			list.addView(row);
		}
		// The divider is shown only when at least one candidate row was added.
		findViewById(R.id.dividing_line).setVisibility(list.getChildCount() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * [登録内容]<br>
	 * 解析結果と選んだ料理から食事登録の項目を作る。撮影日時がなければ今とする。
	 */
	private List<NameValuePair> params(Map<String, String> map, String name, String calorie, String calorieId) {
		String taken = map.get("taken_datetime");
		// The taken time is parsed with the lenient y-M-d H:m:s pattern, and the current time is
		// used when it is empty.
		Date date = ShortcutUtils.isEmpty(taken) ? new Date() : FormatUtils.parse("y-M-d H:m:s", taken);
		// Order matters: "date" is the fifth pair, index 4, after name, intake_calorie,
		// intake_amount and calculate_calorie. regist and registAll read the date back with
		// params.get(4).
		return ShortcutUtils.makeParams(
				"name", name,
				"intake_calorie", calorie,
				"intake_amount", "1",
				"calculate_calorie", calorie,
				"date", FormatUtils.format("yyyyMMdd", date),
				"food_time", FormatUtils.format("HHmm", date),
				"location_latitude", map.get("taken_location_latitude"),
				"location_longitude", map.get("taken_location_longitude"),
				"sv_grain", map.get("sv_grain"),
				"sv_vegetable", map.get("sv_vegetable"),
				"sv_meat_beans", map.get("sv_meat_beans"),
				"sv_dairy", map.get("sv_dairy"),
				"sv_fruit", map.get("sv_fruit"),
				"image_id", map.get("image_id"),
				"foodlog_id", map.get("foodlog_id"),
				"calorie_id", calorieId,
				"tw_flg", UiUtils.getTwitterSetting(this),
				"fb_flg", UiUtils.getFacebookSetting(this));
	}

	/**
	 * [登録]<br>
	 * 選んだ料理で食事を登録し（REGIST_FOOD）、その日の食事一覧を開く。
	 */
	private void regist(final String name, final String calorie, final String calorieId) {
		// The parameters are built before the request from the current analysis, so they are fixed
		// even if analysis changes later.
		final List<NameValuePair> params = params(analysis, name, calorie, calorieId);
		dialog = ProgressHelper.show(this, "登録しています。", new ProgressHelper.Callback() {
			public List<NameValuePair> execute() throws IOException {
				return ResUtils.check(HttpUtils.post(SelectAnalysisActivity.this, ApiUrl.REGIST_FOOD, params));
			}

			public void callback() {
				Toast.makeText(SelectAnalysisActivity.this, "食事を登録しました。", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SelectAnalysisActivity.this, FoodListActivity.class);
				// The food list opens on the registered meal's date, read back from index 4 of the
				// parameters.
				intent.putExtra("food_date", params.get(4).getValue());
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * [一括登録]<br>
	 * 写真ごとに解析し、最初の候補（なければ解析結果の料理名と推定カロリー）で登録する。
	 * 失敗数、成功数、最後に登録した日付を返して閉じる。
	 */
	private void registAll(final Parcelable[] uris) {
		dialog = ProgressHelper.show(this, "登録しています。", new ProgressHelper.Callback() {
			int errorCount = 0, successCount = 0;
			// If nothing registers successfully, the date reported back is today.
			String displayDate = FormatUtils.format("yyyyMMdd", new Date());

			public List<NameValuePair> execute() {
				// Photos are analysed and registered one after another in the same execute call,
				// sharing the analysis and candidate fields.
				for (Parcelable uri : uris) {
					try {
						List<NameValuePair> result = analyse((Uri) uri);
						if (ResUtils.check(result) == null) {
							read(result);
							// The first candidate is used when one exists. Otherwise the analysed
							// name and estimate_calorie are used.
							boolean hasTitle = titles.length != 0;
							List<NameValuePair> params = params(analysis, hasTitle ? titles[0] : analysis.get("name"),
									hasTitle ? calories[0] : analysis.get("estimate_calorie"), "");
							if (ResUtils.check(HttpUtils.post(SelectAnalysisActivity.this, ApiUrl.REGIST_FOOD, params)) == null) {
								successCount++;
								// After a success, continue skips the error count, and the date of
								// the most recent successful meal is kept.
								displayDate = params.get(4).getValue();
								continue;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// Reached by a failed analysis check, a failed registration, or any
					// IOException or RuntimeException. With three photos where one fails, the
					// result is success 2 and error 1.
					errorCount++;
				}
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "registAll success/error[" + successCount + "/" + errorCount + "]");
				}
				return null;
			}

			public void callback() {
				Intent data = new Intent();
				data.putExtra("error_count", errorCount);
				data.putExtra("success_count", successCount);
				data.putExtra("display_date", displayDate);
				// RESULT_OK is set even when every photo failed, so callers must look at the
				// counts.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
