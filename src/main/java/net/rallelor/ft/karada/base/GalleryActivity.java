/*
 * Shows a two-tab photo gallery of meal images and before/after images, fetched from the server in
 * pages of 20 and laid out four per table row. Each tab has its own Counter. The request builders
 * read it to choose the start offset and the datetime anchor, and the callbacks update it from the
 * reply's total_count and datetime. changeTab shows the selected tab and, when asked, fetches its
 * first page; the "more" buttons fetch the next page; the reload menu item clears one tab's rows
 * and Counter and then fetches again. The progress dialogs are kept in fields so onPause can
 * dismiss them.
 */
package net.rallelor.ft.karada.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.food.FoodAllListActivity;
import net.rallelor.ft.karada.food.FoodMapActivity;
import net.rallelor.ft.karada.food.FoodRegisterActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class GalleryActivity extends Activity {

	/** 食事(true)・ビフォーアフター(false)いずれのタブが選択されているか。 */
	private boolean isFood = true; // 初期状態では食事タブ

	/** 食事データ */
	private final Counter food = new Counter();
	/** ビフォーアフターデータ */
	private final Counter bef = new Counter();

	/**
	 * One loader instance is shared by both tabs and is handed every thumbnail view, together with
	 * its file name or image URL.
	 */
	private BitmapGetter bitmapGetter = new BitmapGetter();

	/** 1つ目のプログレス。 */
	private Dialog dialog1;

	/** 2つ目のプログレス。 */
	private Dialog dialog2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below looks up a view of the gallery layout passed here, so this call
		// has to run first.
		ComUtils.setTitle(this, R.layout.gallery);

		// isFood starts true, so the food tab is shown and its first page is fetched at once.
		changeTab(true);

		UiUtils.setTab(this);

		findViewById(R.id.food_tab).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on the tab that is already selected does nothing. A fetch
						// happens only if the table has no rows yet, so returning to a loaded tab
						// keeps the pages already shown.
						if (!isFood) {
							isFood = true;
							TableLayout table = (TableLayout) findViewById(R.id.food_table);
							changeTab(table.getChildCount() == 0);
						}
					}
				});

		findViewById(R.id.beforeafter_tab).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isFood) {
							isFood = false;
							TableLayout table = (TableLayout) findViewById(R.id.beforeafter_table);
							changeTab(table.getChildCount() == 0);
						}
					}
				});

		// Appends the next page; the offset comes from the tab's Counter, not from the button.
		findViewById(R.id.food_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						drawFood();
					}
				});

		findViewById(R.id.beforeafter_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						drawBeforeAfter();
					}
				});

		// Each tab header gets half the display width, so the two fill the row side by side.
		final int[] ids = new int[] { R.id.food_tab, R.id.beforeafter_tab };
		for (int id : ids) {
			int width = ComUtils.getDispWidth(this) / 2;
			findViewById(id).setLayoutParams(
					new LinearLayout.LayoutParams(width,
							LinearLayout.LayoutParams.FILL_PARENT));
		}

	}

	/**
	 * 食事タブとビフォーアフタータブを入れ替える。
	 * 
	 * @param isGetData
	 *            データをエンドポイントから取得する場合はtrue。
	 */
	private void changeTab(boolean isGetData) {

		// Only reflects isFood, so callers must set isFood before calling.
		TextView view = (TextView) findViewById(isFood ? R.id.food_tab
				: R.id.beforeafter_tab);
		view.setBackgroundResource(R.drawable.tab_selected);

		view = (TextView) findViewById(!isFood ? R.id.food_tab
				: R.id.beforeafter_tab);
		view.setBackgroundResource(R.drawable.tab_not_selected);

		findViewById(isFood ? R.id.food_layout : R.id.beforeafter_layout)
				.setVisibility(View.VISIBLE);
		findViewById(!isFood ? R.id.food_layout : R.id.beforeafter_layout)
				.setVisibility(View.GONE);

		// Callers pass true when the table is empty or after a reload has cleared it.
		if (isGetData) {

			// タブ切り替えと同時に取得するデータのフラグ
			if (isFood) {
				drawFood();
			} else {
				drawBeforeAfter();
			}
		}

	}

	/**
	 * 食事データを追加する。
	 */
	private void drawFood() {

		// The callback hides this spinner again only when the returned page holds no items.
		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

		dialog1 = ProgressHelper.show(GalleryActivity.this, "データを取得しています。",
				new ProgressHelper.Callback() {

					private List<NameValuePair> result;
					private String[] entities1 = { "total_count", "datetime" };
					private String[] entities2 = { "food_id",
							"img_upload_time", "filename" };
					// Copied from nowCount in execute, so the toast in callback reports the offset
					// this request used, before the loop advances nowCount.
					private int size = 0; // 呼び出しごとの取得開始位置

					@Override
					public List<NameValuePair> execute() throws IOException {

						// After one full page nowCount is 20, so this request sends start=20.
						size = food.nowCount;

						List<NameValuePair> param = ShortcutUtils
								.newArrayList();
						// 件数
						param.add(new BasicNameValuePair("get_count", "20"));
						param.add(new BasicNameValuePair("start", String
								.valueOf(size)));

						// The datetime is sent once one has been stored from an earlier reply, so
						// later pages are anchored to the time of the first fetch.
						if (ShortcutUtils.isNotEmpty(food.datetime)) {
							param.add(new BasicNameValuePair("datetime",
									food.datetime));
						}

						result = HttpUtils.post(GalleryActivity.this,
								ApiUrl.GET_FOOD_IMAGE_LIST, param);

						return ResUtils.check(result);

					}

					@SuppressLint("CutPasteId")
					@Override
					public void callback() {

						// 件数
						List<Map<String, String>> list1 = ResUtils.make(result,
								entities1);
						// The first map holds total_count and datetime; Integer.valueOf throws
						// NumberFormatException if total_count is missing or not numeric.
						Map<String, String> item = list1.get(0);
						food.totalCount = Integer.valueOf(item.get(entities1[0]));
						food.datetime = item.get(entities1[1]);

						// データ
						final List<Map<String, String>> resultList = ResUtils
								.make(result, entities2);

						if (resultList.size() == 0) {
							findViewById(R.id.title_progress).setVisibility(
									View.INVISIBLE);
						}

						// 件数に応じてメッセージを追加
						if (food.totalCount != 0) {
							// With a start of 20 and 20 items returned, the message reads 21-40.
							StringBuilder builder = new StringBuilder();
							builder.append(size + 1);
							builder.append("-");
							builder.append(size + resultList.size());
							builder.append("件目を追加しました。");
							Toast.makeText(GalleryActivity.this,
									builder.toString(), Toast.LENGTH_SHORT)
									.show();
						}

						TableRow row = null;
						ImageView view = null;
						// This local hides the start-offset field; inside the loop, size is the
						// number of items in this page.
						final int size = resultList.size();
						for (int i = 0; i < size; i++) {

							// The listener below needs a final copy of the loop index.
							final int idx = i; // OnClickListenerで使うため

							// i is never negative, so i % 4 is 0 to 3. Case 0 inflates a fresh
							// row, so items 0-3 share a row, 4-7 fill the next, and so on.
							switch (i % 4) {
							case 0:
								row = (TableRow) LayoutInflater.from(
										GalleryActivity.this).inflate(
										R.layout.gallery_item, null);
								view = (ImageView) row.findViewById(R.id.image1);
								break;
							case 1:
								view = (ImageView) row.findViewById(R.id.image2);
								break;
							case 2:
								view = (ImageView) row.findViewById(R.id.image3);
								break;
							case 3:
								view = (ImageView) row.findViewById(R.id.image4);
								break;
							default:
								throw new BodyAssistException(
										"Logical Contradiction Occured.");
							}

							bitmapGetter.execute(GalleryActivity.this, view,
									resultList.get(i).get("filename"));
							// Opens the register screen for the tapped item, passing its food_id
							// as an Integer extra.
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											GalleryActivity.this,
											FoodRegisterActivity.class);
									intent.putExtra("food_id", Integer
											.valueOf(resultList.get(idx).get(
													"food_id")));
									startActivity(intent);
								}
							});

							// Darkens the image while it is pressed and restores it on release or
							// cancel.
							view.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View view, MotionEvent event) {
									ImageView v = (ImageView) view;
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										v.setColorFilter(getResources().getColor(
												R.color.highlight_image),
												PorterDuff.Mode.DARKEN);

										v.setBackgroundColor(getResources()
												.getColor(
														R.color.highlight_image_border));
										break;
									case MotionEvent.ACTION_UP:
									case MotionEvent.ACTION_CANCEL:
										v.setColorFilter(Color.WHITE,
												PorterDuff.Mode.DARKEN);
										v.setBackgroundColor(Color.LTGRAY);

										break;
									}
									// Returning false leaves the event unconsumed, so the click
									// listener above still fires.
									return false;
								}
							});

							// 4件ごとに、表に行を追加していく。
							if (i % 4 == 3 || i == resultList.size() - 1) {
								((TableLayout) findViewById(R.id.food_table))
										.addView(row);
							}

							// Counted per item, so after the loop nowCount is the start plus the
							// page size; for example 20 + 7 = 27. The more button stays visible
							// while total_count exceeds nowCount.
							food.nowCount++;

						}

						// もっと見て
						findViewById(R.id.food_bottom).setVisibility(
								food.totalCount > food.nowCount ? View.VISIBLE
										: View.GONE);

						// 件数0のときは、「データがありません」
						findViewById(R.id.food_nothing_message)
								.setVisibility(food.totalCount == 0 ? View.VISIBLE
										: View.GONE);
					}

				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each field holds only the latest dialog for its tab; null means that tab has not fetched
		// yet.
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
	}

	/**
	 * ビフォーアフターデータを追加する。
	 */
	private void drawBeforeAfter() {

		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

		dialog2 = ProgressHelper.show(GalleryActivity.this, "データを取得しています。",
				new ProgressHelper.Callback() {

					private List<NameValuePair> result;
					private String[] elements1 = { "total_count", "datetime" };
					private String[] elements2 = { "img_id",
							"after_img_url", "after_datetime",
							"after_weight", "after_bmi" };

					@Override
					public List<NameValuePair> execute() throws IOException {
						List<NameValuePair> param = ShortcutUtils
								.newArrayList();
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(GalleryActivity.this);
						// Read from the default preferences, with "DUMMY" used when no value is
						// stored, and sent as oid.
						String haid = preferences.getString("haid", "DUMMY");
						param.add(new BasicNameValuePair("oid", haid));
						// 件数
						param.add(new BasicNameValuePair("get_count", "20"));
						// Unlike the food request, start and datetime are both omitted until a
						// reply has stored a datetime, so the first request carries neither.
						if (ShortcutUtils.isNotEmpty(bef.datetime)) {
							param.add(new BasicNameValuePair("start", String
									.valueOf(bef.nowCount)));
							param.add(new BasicNameValuePair("datetime",
									bef.datetime));
						}

						// Uses a different endpoint and different reply fields from the food tab.
						result = HttpUtils.post(GalleryActivity.this,
								ApiUrl.GET_LIST, param);

						return ResUtils.check(result);

					}

					@SuppressLint("CutPasteId")
					@Override
					public void callback() {

						// 件数
						List<Map<String, String>> list1 = ResUtils.make(result,
								elements1);
						Map<String, String> item = list1.get(0);
						bef.totalCount = Integer.valueOf(item.get(elements1[0]));
						bef.datetime = item.get(elements1[1]);

						// データ
						final List<Map<String, String>> resultList = ResUtils
								.make(result, elements2);

						if (resultList.size() == 0) {
							findViewById(R.id.title_progress).setVisibility(
									View.INVISIBLE);
						}

						TableRow row = null;
						ImageView view = null;
						final int size = resultList.size();
						for (int i = 0; i < size; i++) {

							switch (i % 4) {
							case 0:
								row = (TableRow) LayoutInflater.from(
										GalleryActivity.this).inflate(
										R.layout.gallery_item, null);
								view = (ImageView) row.findViewById(R.id.image1);
								break;
							case 1:
								view = (ImageView) row.findViewById(R.id.image2);
								break;
							case 2:
								view = (ImageView) row.findViewById(R.id.image3);
								break;
							case 3:
								view = (ImageView) row.findViewById(R.id.image4);
								break;
							default:
								throw new BodyAssistException(
										"Logical Contradiction Occured.");
							}

							bitmapGetter.execute(GalleryActivity.this, view,
									resultList.get(i).get("after_img_url"));
							// Tapping a thumbnail shows the larger image at the same URL; there is
							// no press highlight here, unlike the food tab.
							ViewUtils.popupLargeImage(GalleryActivity.this, view, resultList.get(i).get(
									"after_img_url"));

							// 4件ごとに、表に行を追加していく。
							if (i % 4 == 3 || i == resultList.size() - 1) {
								((TableLayout) findViewById(R.id.beforeafter_table))
										.addView(row);
							}

							// Same paging rule as the food tab: nowCount grows by one per item
							// drawn.
							bef.nowCount++;

						}

						// もっと見て
						((LinearLayout) findViewById(R.id.beforeafter_bottom))
								.setVisibility(bef.totalCount > bef.nowCount ? View.VISIBLE
										: View.GONE);

						// 件数0のときは、「データがありません」
						((TextView) findViewById(R.id.beforeafter_nothing_message))
								.setVisibility(bef.totalCount == 0 ? View.VISIBLE
										: View.GONE);
					}

				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Reuses the food screen's menu and hides its gallery entry below, since that entry leads
		// to this screen.
		getMenuInflater().inflate(R.menu.food, menu);

		// Item id 3 is matched by onOptionsItemSelected as the reload action.
		menu.add(Menu.NONE, 3, 0, "再読み込み").setIcon(
				android.R.drawable.ic_menu_rotate);

		MenuItem menuItem = menu.findItem(R.id.food_gallery);
		menuItem.setVisible(false);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isReturned = true;

		switch (item.getItemId()) {
		case 3: // 再読み込み
			// Reload acts only on the selected tab. Clearing its rows and its Counter makes the
			// next request start at 0 with no datetime, and hiding the more button prevents paging
			// from stale counts.
			if (isFood) {
				((TableLayout) findViewById(R.id.food_table)).removeAllViews();
				food.initialize();
				((LinearLayout) findViewById(R.id.food_bottom))
						.setVisibility(View.GONE);
			} else {
				((TableLayout) findViewById(R.id.beforeafter_table))
						.removeAllViews();
				bef.initialize();
				((LinearLayout) findViewById(R.id.beforeafter_bottom))
						.setVisibility(View.GONE);
			}
			// Always passes true, so the cleared tab refetches even though changeTab is otherwise
			// used for switching.
			changeTab(true);
			break;

		case R.id.food_list:
			Intent intent = new Intent(GalleryActivity.this,
					FoodAllListActivity.class);
			startActivity(intent);
			break;

		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			break;

		case R.id.food_map:
			startActivity(new Intent(this, FoodMapActivity.class));
			break;

		default:
			// Any other item falls back to the default handling and its result.
			isReturned = super.onOptionsItemSelected(item);
			break;
		}

		return isReturned;
	}

	/**
	 * One instance per tab. Callbacks write all three fields, request builders read nowCount and
	 * datetime, and reload resets them.
	 */
	private static class Counter {

		int totalCount = 0; // 全体件数
		int nowCount = 0; // ユーザに描画済みの件数
		String datetime = null; // データ取得日時

		/**
		 * Resets to the state before the first request, so the next fetch starts at zero and sends
		 * no datetime.
		 */
		void initialize() {
			totalCount = 0;
			nowCount = 0;
			datetime = null;
		}

	}

}
