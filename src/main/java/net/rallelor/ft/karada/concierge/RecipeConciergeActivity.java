/*
 * Shows recommended recipes for one date and concierge type, both read from the launching intent's
 * extras on every resume. Each call to draw shows a progress dialog while it posts the date as
 * yyyyMMdd and the type to the recipe API. It then rebuilds the list: a title, a total calorie
 * line, and one inflated row per result. Each row loads its image on its own thread and opens the
 * food detail screen when the image or title is tapped. Choosing a date from the calendar link or
 * the options menu updates the shared Calendar, writes the date back into the intent and redraws.
 */
package net.rallelor.ft.karada.concierge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.food.FoodDetailActivity;

import org.apache.http.NameValuePair;

/**
 * レシピコンシェルジュアクティビティ
 *
 */
public final class RecipeConciergeActivity extends Activity {
	/** ダイアログ */
	private Dialog dialog;
	/** 現在のカレンダーオブジェクト */
	private Calendar current = Calendar.getInstance();
	/** コンシェのタイプ */
	private String concierType;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ComUtils.setTitle(this, R.layout.recipe_concierge);
		UiUtils.setTab(this);

		// 日付リンククリック
		findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
			/** {@inheritDoc} */
			@Override
			public void onClick(View v) {
				// カレンダーダイアログを生成
				new CalendarDialog(RecipeConciergeActivity.this, new CalendarDialog.OnDateSetListener() {
					/** {@inheritDoc} */
					@Override
					public void onDateSet(CalendarDialog dialog, int year, int monthOfYear, int dayOfMonth) {
						// 日付変更
						current.set(year, monthOfYear, dayOfMonth);
						// インテントにセット
						Bundle bundle = getIntent().getExtras();
						// onResume reads the date from the intent again, so storing the picked
						// date here keeps it when the screen comes back. getExtras returns a copy,
						// so the changed bundle has to be put back with putExtras.
						bundle.putSerializable("date", current.getTime());
						getIntent().putExtras(bundle);
						// 再描画
						draw();
					}
				}, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 4).show();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

		// インテントからパラメータ取得
		Bundle extras = getIntent().getExtras();
		// Both the date and the concierge type are required; if the extras are missing or either
		// key is absent, the screen stops with BodyAssistException instead of drawing.
		if (extras == null || extras.get("date") == null || extras.get("concier_type") == null) {
			throw new BodyAssistException();
		}
		Log.d("RecipeConcier.Date", FormatUtils.format("yyyyMMdd", (Date) extras.get("date")));
		// Each resume resets current from the intent, so a date picked earlier survives only
		// because the date listeners wrote it back into the extras.
		current.setTime((Date) extras.get("date"));
		concierType = extras.getString("concier_type");

		// 描画
		draw();
	}

	/**
	 * 描画メソッド
	 */
	private void draw() {
		// プログレスダイアログを表示
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			/** レスポンス */
			private List<NameValuePair> result;

			/** 非同期実行 */
			@Override
			public List<NameValuePair> execute() throws IOException {
				// This runs inside the progress helper's execute. The raw response is kept in the
				// result field so that callback can build the title, calorie total and rows from
				// it after the helper finishes.
				result = HttpUtils.post(RecipeConciergeActivity.this, ApiUrl.GET_FOOD_RECIPE, ShortcutUtils.makeParams("date", FormatUtils.format("yyyyMMdd", current.getTime()),
						"concier_type",concierType));
				return ResUtils.check(result);
			}

			/** コールバック */
			@Override
			public void callback() {
				// タイトルセット
				((TextView) findViewById(R.id.title_title)).setText(FormatUtils.format("M月d日のお勧めレシピ", current.getTime()));
				// 摂取カロリセット
				String calorie = (String) ResUtils.make(result, "total_intake_calorie").get(0).get("total_intake_calorie");
				((TextView) findViewById(R.id.total_intake_calorie)).setText("お勧めレシピの合計カロリー　" + ShortcutUtils.formatComma(calorie) + "kcal");
				// レイアウトのリセット
				LinearLayout baseLayout = (LinearLayout) findViewById(R.id.list);
				// Clearing first stops rows from an earlier draw, such as the one before a date
				// change, from piling up under the new ones.
				baseLayout.removeAllViews();

				// Each map is one recipe row with these keys. Its text is cut to 25 characters
				// plus an ellipsis, so a 30-character text shows 26 characters.
				List<Map<String, String>> resultList = ResUtils.make(result, "calorie_id", "title", "filename", "name", "calorie", "calorie_convert_amount", "text");
				// 何もリストがない場合はNothingを表示
				findViewById(R.id.nothing).setVisibility(resultList.size() == 0 ? View.VISIBLE : View.GONE);

				// リストアイテムセット
				for (final Map<String, String> map : resultList) {
					// アイテム生成
					final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.recipe_concierge_item, null);
					// ヘッダー設定
					((TextView)layout.findViewById(R.id.header)).setText(map.get("title"));
					// タイトル設定
					((TextView) layout.findViewById(R.id.title)).setText(map.get("name"));
					// サブタイトル設定
					String calorieChangeAmount = ShortcutUtils.formatComma(map.get("calorie")) + "kcal（" + map.get("calorie_convert_amount") + "）";
					((TextView) layout.findViewById(R.id.text)).setText(calorieChangeAmount);
					// テキスト設定
					((TextView) layout.findViewById(R.id.info)).setText(map.get("text").length() <= 25 ? map.get("text") : map.get("text").substring(0, 25).concat("…"));

					// 別スレッドでアイテム毎の画像を取得
					ThreadUtils.start(RecipeConciergeActivity.this, new ThreadUtils.Callback() {
						/** ビットマップ */
						private Bitmap bitmap;

						/** 非同期実行 */
						@Override
						public boolean execute() {
							// 画像取得
							boolean result = false;
							try {
								// On IOException the bitmap stays null and execute returns false,
								// so callback leaves the row's image unset.
								bitmap = HttpUtils.getBitmap(RecipeConciergeActivity.this, map.get("filename"));
								result = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
							return result;
						}

						/** コールバック */
						@Override
						public void callback() {
							// ビットマップを拡大縮小
							if (bitmap != null) {
								// スケール用
								DisplayMetrics m = new DisplayMetrics();
								// Each side is scaled by density divided by two; for example, a
								// 100-pixel-wide image at density 1.5 becomes round(150 / 2) = 75
								// pixels wide.
								getWindowManager().getDefaultDisplay().getMetrics(m);
								// 幅
								int width = Math.round((bitmap.getWidth() * m.density) / 2f);
								// 高さ
								int height = Math.round((bitmap.getHeight() * m.density) / 2f);
								// ビットマップ生成
								bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
								// イメージセット
								((ImageView) layout.findViewById(R.id.image)).setImageBitmap(bitmap);
							}
						}
					});

					// 画像とタイトルのクリック処理
					for (int id : new int[] { R.id.image, R.id.title }) {
						// The image and the title share one listener body, so tapping either opens
						// the same detail screen.
						layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
							/** {@inheritDoc} */
							@Override
							public void onClick(View v) {
								// クリック時は食事の詳細に遷移する
								Intent intent = new Intent(RecipeConciergeActivity.this, FoodDetailActivity.class);
								// Only calorie_id is passed; the detail screen gets nothing else
								// about the recipe.
								intent.putExtra("calorie_id", map.get("calorie_id"));
								startActivity(intent);
							}
						});
					}

					// タイトルのハイライト
					ViewUtils.highlightMe(layout.findViewById(R.id.title), Color.WHITE, getResources().getColor(R.color.highlight));

					// 画像のハイライトイベント
					layout.findViewById(R.id.image).setOnTouchListener(new View.OnTouchListener() {
						/** {@inheritDoc} */
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// イメージビュー
							ImageView imageView = (ImageView) v;
							// イベント種類
							switch (event.getAction()) {
							// 押された
							case MotionEvent.ACTION_DOWN: {
								// 暗くする
								imageView.setColorFilter(getResources().getColor(R.color.highlight_image), PorterDuff.Mode.DARKEN);
								// 縁取り
								imageView.setBackgroundColor(getResources().getColor(R.color.highlight_image_border));
								// Pressing darkens the image with a colour filter and shows a
								// border colour as feedback.
								break;
							}
							// 押されてない
							case MotionEvent.ACTION_UP:
							// UP and CANCEL both restore the plain look, so the highlight also
							// clears when a press is cancelled.
							case MotionEvent.ACTION_CANCEL: {
								// フィルターを元に戻す
								imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
								// 背景をグレーに戻す
								imageView.setBackgroundColor(Color.LTGRAY);
								// The listener returns false, so the touch is not consumed and the
								// image's click listener still fires.
								break;
							}
							}
							// 他のイベントを起動させる
							return false;
						}
					});
					// The row is added only after its texts and listeners are set. Its image may
					// arrive later from the background thread.
					baseLayout.addView(layout);
				}
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		// The field holds only the dialog from the latest draw. Dismissing it here keeps a
		// progress dialog from staying open after the activity leaves the foreground.
		super.onPause();

		// ダイアログが存在する場合は削除
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items from menu/base come first, then a calendar item with id 1, which
		// onOptionsItemSelected matches.
		super.onCreateOptionsMenu(menu);

		// 「menu/base」を展開
		getMenuInflater().inflate(R.menu.base, menu);
		// カレンダー
		menu.add(Menu.NONE, 1, Menu.NONE, "カレンダー").setIcon(android.R.drawable.ic_menu_month);

		// Returning true makes the menu shown.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// オプションのメニュー（アイテム）を選択
		switch (item.getItemId()) {
		// This id comes from menu/base and opens MenuActivity.
		case R.id.faculty_list: {
			// インテントを生成
			Intent intent = new Intent(this, MenuActivity.class);
			// 開始
			startActivity(intent);
			// Returning true marks the item as handled, so super is not called.
			return true;
		}
		// Opens the same date picker as the calendar link, starting at the current date. The
		// listener repeats the same write-back to the intent and the redraw.
		case 1: {
			// カレンダーのリスナーを生成
			CalendarDialog.OnDateSetListener listener = new CalendarDialog.OnDateSetListener() {
				/** {@inheritDoc} */
				@Override
				public void onDateSet(CalendarDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					// 日付変更
					current.set(year, monthOfYear, dayOfMonth);
					// インテントにセット
					Bundle bundle = getIntent().getExtras();
					bundle.putSerializable("date", current.getTime());
					getIntent().putExtras(bundle);
					// 再描画
					draw();
				}
			};
			// ダイアログを開く
			new CalendarDialog(this, listener, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 4).show();
		}
		// Reached for any other id, and also after case 1, which has no return of its own, so the
		// result comes from super.
		default: {
			// スーパーのメソッドを実行
			return super.onOptionsItemSelected(item);
		}
		}
	}
}
