/*
 * Shows a paged list of rival users in two tabs: users this user has set as rivals, and users who
 * have set this user as a rival. changeTab clears the list and the paging timestamp, then draw
 * posts a request for ten entries. The callback adds one row per user, stores the server's total
 * count and datetime, and shows or hides the "more" footer. Later draws send the current row count
 * as start along with the saved datetime. isShita, datetime, totalCount and the list view are
 * shared between the tabs, the menu and the callback.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class RivalListActivity extends Activity {
	/** ダイアログ */
	private Dialog dialog;
	/** 取得件数 */
	private int totalCount = -1;
	/** 日付 */
	private String datetime;
	/** ライバルセットタイプ */
	private boolean isShita = true;
	/** 画像取得 */
	private BitmapGetter bitmapGetter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.rival_list);
		UiUtils.setTab(this);

		// 遷移時パラメータの取得
		final Bundle bundle = getIntent().getExtras();
		// The is_shita extra overrides the default only when the key is present, so an intent
		// without it opens the first tab.
		if (bundle != null) {
			if (bundle.get("is_shita") != null) {
				isShita = bundle.getBoolean("is_shita");
			}
		}

		// Bitmap取得
		bitmapGetter = new BitmapGetter();

		// タブをデフォルトで選択する
		changeTab(isShita ? R.id.shita_tab : R.id.sareta_tab);

		// さらに読み込むボタン
		findViewById(R.id.more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				draw();
			}
		});

		// タブのイベント生成
		for (final int id : new int[] { R.id.shita_tab, R.id.sareta_tab }) {
			findViewById(id).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					changeTab(id);
				}
			});
		}

		// タブの割合を画面の半分にする
		for (final int id : new int[] { R.id.shita_tab, R.id.sareta_tab }) {
			// Each tab gets half the display width with integer division, e.g. a width of 480
			// gives 240 per tab.
			final int width = ComUtils.getDispWidth(this) / 2;
			findViewById(id).setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * 検索結果描画
	 */
	private void draw() {
		// This title spinner is hidden again only when a page comes back with no rows.
		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

		dialog = ProgressHelper.show(RivalListActivity.this, "ユーザ情報を取得しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;

			String[] elements1 = { "total_count", "datetime" };
			String[] elements2 = { "id", "nickname", "filename", "sex", "height", "age", "marriage", "blood", "weight", "bmi" };
			int size;

			// Runs the request and keeps the raw response in result for callback to parse.
			@Override
			public List<NameValuePair> execute() throws IOException {
				// 現在表示されているライバル件数
				size = ((LinearLayout) findViewById(R.id.list)).getChildCount();

				final List<NameValuePair> param = ShortcutUtils.newArrayList();
				param.add(new BasicNameValuePair("get_count", "10"));
				param.add(new BasicNameValuePair("rival_type", isShita ? "1" : "2"));
				// After changeTab or a reload, datetime is null, so start and datetime are left
				// out and the list is fetched from the top.
				if (ShortcutUtils.isNotEmpty(datetime)) {
					param.add(new BasicNameValuePair("start", String.valueOf(size)));
					param.add(new BasicNameValuePair("datetime", datetime));
				}
				result = HttpUtils.post(RivalListActivity.this, ApiUrl.GET_RIVAL_LIST, param);
				return ResUtils.check(result);
			}

			@Override
			public void callback() {
				// The first parsed record carries total_count and datetime. Integer.valueOf throws
				// NumberFormatException if total_count is missing or not numeric.
				final Map<String, String> result1Map = ResUtils.make(result, elements1).get(0);
				totalCount = Integer.valueOf(result1Map.get("total_count"));
				datetime = result1Map.get("datetime");

				final LayoutInflater inflater = getLayoutInflater();
				final LinearLayout baseLayout = ((LinearLayout) findViewById(R.id.list));
				final List<Map<String, String>> resultList = ResUtils.make(result, elements2);
				if (resultList.size() == 0) {
					findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
				}
				for (final Map<String, String> map : resultList) {
					final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.user_search_item, null);

					bitmapGetter.execute(RivalListActivity.this, (ImageView) layout.findViewById(R.id.image), map.get("filename"));

					final TextView sexView = ((TextView) layout.findViewById(R.id.sex));
					// A sex value of "1" gets a blue ♂. Any other value, including null, gets a
					// red ♀.
					sexView.setText("1".equals(map.get("sex")) ? "♂" : "♀");
					sexView.setTextColor("1".equals(map.get("sex")) ? Color.BLUE : Color.RED);

					((TextView) layout.findViewById(R.id.nickname)).setText(map.get("nickname"));

					// 年齢
					final String age = ShortcutUtils.isNotEmpty(map.get("age")) ? map.get("age") : "-";
					((TextView) layout.findViewById(R.id.age)).setText(age.concat("歳"));

					// 血液型
					final String blood = getResources().getStringArray(R.array.blood_type)[Integer.valueOf(map.get("blood"))];
					((TextView) layout.findViewById(R.id.blood)).setText(blood);

					// 身長
					((TextView) layout.findViewById(R.id.height)).setText(ComUtils.cutDecimal(map.get("height")).concat("cm"));

					// Weight and BMI are filled in only when weight is present. Otherwise the row
					// keeps whatever text the item layout defines.
					if (ShortcutUtils.isNotEmpty(map.get("weight"))) {
						// 体重
						((TextView) layout.findViewById(R.id.weight)).setText(ComUtils.cutDecimal(map.get("weight")).concat("kg"));

						// BMI
						((TextView) layout.findViewById(R.id.bmi)).setText("BMI  ".concat(map.get("bmi")));
					}

					// Each listener captures its own row's map, so tapping a row opens the details
					// for that user's id.
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							// Bundleにデータをつめて画面遷移する
							final Intent intent = new Intent(RivalListActivity.this, UserDetailActivity.class);
							final Bundle bundle = new Bundle();
							bundle.putString("id", map.get("id"));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					// TouchOverlay
					ViewUtils.highlight(layout, Color.WHITE, getResources().getColor(R.color.highlight), R.id.image_layout, R.id.content_layout);

					baseLayout.addView(layout);
				}

				// totalCount comes from the server, not from this page, so later pages with zero
				// new rows still take this branch.
				if (totalCount != 0) {
					// 一件でも存在したら、ライバル登録ナビなどの設定はすべて非表示にする
					findViewById(R.id.nothing_message).setVisibility(View.GONE);
					findViewById(R.id.regist_rival).setVisibility(View.GONE);

					// 表示件数の表示
					final String count = size == 0 ? (totalCount + "件ヒットしました。") : ((size + 1) + "-" + baseLayout.getChildCount() + "件目を表示しました。");
					Toast.makeText(RivalListActivity.this, count, Toast.LENGTH_LONG).show();
				} else {
					// ヒット無し時にライバル登録ナビを表示する
					findViewById(R.id.nothing_message).setVisibility(View.VISIBLE);
					// Only the tab for rivals the user has set offers a button to go to the user
					// search.
					if (isShita) {
						((TextView) findViewById(R.id.nothing_message)).setText("ライバル設定したユーザが存在しません。");
						findViewById(R.id.regist_rival).setVisibility(View.VISIBLE);
						findViewById(R.id.regist_rival).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								startActivity(new Intent(RivalListActivity.this, UserSearchActivity.class));
							}
						});
					} else {
						((TextView) findViewById(R.id.nothing_message)).setText("あなたをライバルに設定しているユーザが存在しません。");
						findViewById(R.id.regist_rival).setVisibility(View.GONE);
					}
				}

				// 全件表示済みの場合は、最後まで到達したとみなし、「さらに読み込む」を表示しない
				final boolean last = totalCount == baseLayout.getChildCount();
				findViewById(R.id.bottom).setVisibility(last ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the dialog from the most recent draw is held, and it is dismissed when the activity
		// pauses.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * タブ変更
	 * 
	 * @param id 選択するタブのID
	 */
	private void changeTab(final int id) {
		for (final int tabId : new int[] { R.id.shita_tab, R.id.sareta_tab }) {
			findViewById(tabId).setBackgroundResource(tabId == id ? R.drawable.tab_selected : R.drawable.tab_not_selected);
		}
		// isShita must be set before draw, because the request reads it to choose rival_type.
		isShita = id == R.id.shita_tab;

		((LinearLayout) findViewById(R.id.list)).removeAllViews();
		// Clearing datetime makes the next draw start a new listing instead of continuing the old
		// tab's pages.
		datetime = null;
		// The footer stays hidden until the callback decides whether more rows remain.
		findViewById(R.id.bottom).setVisibility(View.GONE);
		draw();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.base, menu);
		// These item ids, Menu.FIRST + 2 and + 3, are the ones matched in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "ライバル検索").setIcon(android.R.drawable.ic_menu_search);
		menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			result = true;
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(this, UserSearchActivity.class));
			result = true;
			break;
		case Menu.FIRST + 3:
			((LinearLayout) findViewById(R.id.list)).removeAllViews();
			datetime = null;
			draw();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
