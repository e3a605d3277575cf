/*
 * Shows a theme's exercises in pages with a "more" button. draw requires theme_id, fetches the
 * theme header only on the first load, requests the next page of exercises starting at the current
 * row count, appends one row per exercise, and hides the more button once the row count equals
 * total_count. The more button and the reload menu item both call draw; reload clears the rows
 * first. Tapping a row opens ExerciseDetailActivity with that exercise_id and the theme_id. One
 * BitmapGetter loads the header image and every row thumbnail.
 */
package net.rallelor.ft.karada.exercise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * エクササイズ一覧画面
 */
public final class ExerciseListActivity extends Activity {

	/**
	 * Shared by the header image and all row thumbnails, across every draw call.
	 */
	private BitmapGetter bitmapGetter;
	/**
	 * Progress dialog of the latest draw call; each call replaces it.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ComUtils.setTitle(this, R.layout.exercise_list);
		
		// ヘッダレイアウトの初期化
		UiUtils.setTab(this);

		// 画像取得用のインスタンス
		bitmapGetter = new BitmapGetter();

		// 描画
		draw();

		// 更に読み込むボタンが押されたときのイベントリスナを登録
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap requests the next page, because draw sends the current row count as
				// start.
				draw();
			}
		});
	}
	
	/**
	 * 描画<br>
	 */
	private void draw() {
		// Checked on every draw, including more-button taps, covering both missing extras and a
		// missing theme_id.
		if (getIntent().getExtras() == null || getIntent().getExtras().get("theme_id") == null) {
			throw new BodyAssistException("theme_id is NULL. Logical Contradiction Occured.");
		}
		final String themeId = getIntent().getExtras().getString("theme_id");

		// タイトルのプログレスサークルを表示
		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

		// テーマ情報とエクササイズ一覧の取得
		dialog = ProgressHelper.show(this, "データを取得しています。",
				new ProgressHelper.Callback() {
			// Theme response; it is set only when isFirst is true.
			private List<NameValuePair> result1;
			// Exercise list response; it holds both the rows and total_count.
			private List<NameValuePair> result2;
			private String[] elements2 = { "total_count" };
			private String[] elements3 = { "exercise_id", "title",
					       				   "thumbnail_filename", "explanation",
					       				   "consump_calorie", "mets",
					       				   "operation_time", "japan_name",
					       				   "site", "play_count",
					       				   "set_count" };

			// The initial value is replaced in execute before it is used.
			private boolean isFirst = true;;

			@Override
			public List<NameValuePair> execute() throws IOException {
				// First load is detected from the UI: an empty calorie text. That text also stays
				// empty when the theme calorie is empty or "0", so in that case the theme is
				// fetched and the header rewritten on every draw.
				isFirst = ShortcutUtils.isEmpty(((TextView) findViewById(R.id.recommend_calorie)).getText().toString());

				// テーマの取得
				if (isFirst) {
					// The theme request is sent only on the first load; later pages skip it.
					result1 = HttpUtils.post(ExerciseListActivity.this, ApiUrl.GET_THEME, ShortcutUtils.makeParams("theme_id", themeId));
				}

				// エクササイズリスト取得
				List<NameValuePair> params = ShortcutUtils.newArrayList();
				params.add(new BasicNameValuePair("theme_id", themeId));
				// With 10 rows already shown, start=10 is sent; the first page sends no start.
				if (((LinearLayout) findViewById(R.id.list)).getChildCount() != 0) { // 既に何か入っているとき
					params.add(new BasicNameValuePair("start", String.valueOf(((LinearLayout) findViewById(R.id.list)).getChildCount())));
				}
				result2 = HttpUtils.post(ExerciseListActivity.this, ApiUrl.GET_EXERCISE_LIST_IN_THEME, params);

				// On the first load a non-null check of the theme result returns result1, and
				// result2 is not passed through check; otherwise check(result2) is returned.
				return isFirst && ResUtils.check(result1) != null ? result1 : ResUtils.check(result2);
			}

			@Override
			public void callback() {
				// Rows are parsed before the header branch and appended after any existing rows.
				final List<Map<String, String>> resultList = ResUtils.make(result2, elements3);
				
				// 初回だけすること
				if (isFirst) {
					final Map<String, String> resultMap = ResUtils.make(result1, "theme_name", "theme_explanation",
							"filename", "theme_total_calorie", "theme_total_operation_time", "theme_total_mets").get(0);

					((TextView) findViewById(R.id.title_title)).setText(resultMap.get("theme_name"));
					((TextView) findViewById(R.id.recommend_explanation)).setText(resultMap.get("theme_explanation"));

					StringBuilder sb = new StringBuilder();
					// A calorie value of 350 gives "総消費カロリー 350kcal"; empty or "0" leaves the text
					// empty.
					if (ShortcutUtils.isNotEmpty(resultMap.get("theme_total_calorie")) && !"0".equals(resultMap.get("theme_total_calorie"))) {
						sb.append("総消費カロリー ");
						sb.append(resultMap.get("theme_total_calorie"));
						sb.append("kcal");
					}
					((TextView) findViewById(R.id.recommend_calorie)).setText(sb.toString());

					// The header uses the second image variant, with "_1.jpg" replaced by
					// "_2.jpg".
					bitmapGetter.execute(ExerciseListActivity.this, (ImageView) findViewById(R.id.recommend_image),
							resultMap.get("filename").replace("_1.jpg", "_2.jpg"));
				}
			
				// 付加データ
				Map<String, String> resultListMap = ResUtils.make(result2, elements2).get(0);

				// エクササイズリストの構築
				for (final Map<String, String> map : resultList) {
					// Inflated without a parent; it is attached to the list at the end of the loop
					// body.
					LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.exercise_list_item, null);
					((TextView) item.findViewById(R.id.title)).setText(map.get("japan_name")); // 日本語名

					// 部位 各セット数 回
					final String site = map.get("site");
					// Row text is site, six spaces, then e.g. "10×3セット".
					final String playCount = map.get("play_count");
					final String setCount = map.get("set_count");
					((TextView) item.findViewById(R.id.calorie)).setText(site + "      " + playCount + "×" + setCount + "セット");

					// 画像表示
					bitmapGetter.execute(ExerciseListActivity.this, (ImageView) item.findViewById(R.id.image), map.get("thumbnail_filename"));

					// イベントリスナーの登録
					item.setOnClickListener(new View.OnClickListener() {
						// Each listener captures its own row map and the themeId read at the start
						// of draw.
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ExerciseListActivity.this, ExerciseDetailActivity.class);
							intent.putExtra("exercise_id", map.get("exercise_id"));
							intent.putExtra("theme_id", themeId);
							startActivity(intent);
						}
					});

					// 背景を変更
					ViewUtils.highlightMe(item, Color.WHITE, getResources().getColor(R.color.highlight));

					// レイアウトに追加
					((LinearLayout) findViewById(R.id.list)).addView(item);
				}

				// 更に読み込むボタンを隠すか隠さないか
				boolean isVisible = (Integer.valueOf(resultListMap.get("total_count")) != ((LinearLayout) findViewById(R.id.list)).getChildCount()) ? true : false;
				// The button stays visible while total_count differs from the row count, e.g. 25
				// vs 20; at 25 rows it is removed from the layout.
				findViewById(R.id.more).setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * ポーズのイベント<br>
	 * ダイアログ表示中に、別画面に飛んだとき用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is null until the first draw call has started.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	//////////////
	// オプションメニュー
	//////////////
	
	/**
	 * オプションメニュー作成時のイベント<br>
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.base, menu);
	    // The reload item's id Menu.FIRST + 3 is matched in onOptionsItemSelected.
	    menu.add(0, Menu.FIRST + 3, Menu.NONE, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);
	    return true;
	}

	/**
	 * オプションメニュー選択時のイベント<br>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.faculty_list: // 科目一覧へ戻る
			Intent intent1 = new Intent(ExerciseListActivity.this, MenuActivity.class);
			startActivity(intent1);
			result = true;
			break;
		case Menu.FIRST + 3: // エクササイズ一覧画面を再描画
			((LinearLayout) findViewById(R.id.list)).removeAllViews();
			// Removing the rows makes the next request omit start; the more button stays hidden
			// until draw's callback decides again.
			findViewById(R.id.more).setVisibility(View.GONE);
			// The header text is not cleared, so the theme is fetched again only if its calorie
			// text is empty.
			draw();
			result = true;
			break;
		default:
			// Any other item gets the framework's default handling.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
