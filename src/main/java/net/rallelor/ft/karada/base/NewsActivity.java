/*
 * Shows a paged list of notices. draw() runs once at start and again on each "more" tap, and the
 * number of rows already in the list serves as the paging offset. On the first page it fetches the
 * unread notices first and keeps their information_id values in unreadIds, then fetches the list
 * itself. Later pages send start and the datetime saved from the previous response. The callback
 * appends rows, updates totalCount, and uses it to decide whether "more" and the empty message are
 * shown.
 */
package net.rallelor.ft.karada.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * [NewsActivity]<br>
 * <br>
 * お知らせ一覧を表示します。「もっと見る」で続きを表示します。<br>
 */
public final class NewsActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] NewsActivity";
	/** ダイアログ */
	private Dialog dialog;
	/** 取得対象の合計件数 */
	private int totalCount = 0;
	/** 一覧取得時の日時 */
	private String datetime = null;
	/** 未読だったお知らせのID */
	private Set<String> unreadIds = new HashSet<String>();

	/**
	 * [画面の初期化]<br>
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.news);
		((TextView)findViewById(R.id.title_title)).setText("お知らせ");
		UiUtils.setTab(this);

		// The list is empty here, so this first call takes the unread-notices branch in execute.
		draw();
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				draw();
			}
		});
	}

	/**
	 * [一覧の描画]<br>
	 * 表示件数と日時を渡してお知らせ一覧の続きを取得し、追加します。<br>
	 * 初回は未読のお知らせを取り出し、一覧で新着として示します。<br>
	 */
	private void draw() {
		dialog = ProgressHelper.show(this, "データを表示しています。", new ProgressHelper.Callback() {
			/** 取得結果 */
			List<NameValuePair> result;

			public List<NameValuePair> execute() throws IOException {
				List<NameValuePair> param = ShortcutUtils.newArrayList();
				// Rows already shown double as the offset: after a first page of 10 rows, the next
				// request sends start=10.
				int count = ((LinearLayout) findViewById(R.id.list)).getChildCount();
				if (count == 0) {
					List<NameValuePair> unread = HttpUtils.post(NewsActivity.this, ApiUrl.GET_NEWS_INFORMATION_LIST, ShortcutUtils.makeParams());
					// If the unread request fails, its check result is returned at once and the
					// list request is skipped.
					if (ResUtils.check(unread) != null) {
						return unread;
					}
					// Cleared before refilling so that IDs from an earlier first-page load do not
					// linger; later pages never touch this set, so their titles are marked against
					// the first fetch.
					unreadIds.clear();
					for (Map<String, String> map : ResUtils.make(unread, XmlElement.DATA)) {
						unreadIds.add(map.get("information_id"));
					}
				} else {
					// datetime here is the value kept from the previous callback; it is null only
					// before any response has arrived.
					param.add(new BasicNameValuePair("start", String.valueOf(count)));
					param.add(new BasicNameValuePair("datetime", datetime));
				}
				result = HttpUtils.post(NewsActivity.this, ApiUrl.GET_INFORMATION_LIST, param);
				return ResUtils.check(result);
			}

			public void callback() {
				// total_count and datetime come from the first map ResUtils builds for those keys,
				// and both overwrite the fields for the next "more" request.
				Map<String, String> resultMap = ResUtils.make(result, "total_count", "datetime").get(0);
				totalCount = Integer.valueOf(resultMap.get("total_count"));
				datetime = resultMap.get("datetime");
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "total_count=" + totalCount + " unread=" + unreadIds);}

				LinearLayout base = (LinearLayout) findViewById(R.id.list);
				for (Map<String, String> map : ResUtils.make(result, XmlElement.DATA)) {
					// Each notice gets a freshly inflated news_item with no parent, and addView
					// attaches it below. The date text is reformatted from yyyyMMdd, and the title
					// gets the 【新着】 prefix when its ID was unread.
					View layout = getLayoutInflater().inflate(R.layout.news_item, null);
					((TextView) layout.findViewById(R.id.info_time)).setText(
							FormatUtils.change("yyyyMMdd", "yyyy年M月d日", map.get("date")));
					((TextView) layout.findViewById(R.id.title)).setText(
							(unreadIds.contains(map.get("information_id")) ? "【新着】" : "") + map.get("title"));
					((TextView) layout.findViewById(R.id.value)).setText(map.get("message"));
					base.addView(layout);
				}
				// Example: with totalCount 25 and 20 rows now in the list, "more" stays visible;
				// once 25 rows are shown it is hidden.
				findViewById(R.id.more).setVisibility(totalCount > base.getChildCount() ? View.VISIBLE : View.GONE);
				// The empty message depends only on the server's total, not on how many rows were
				// added.
				findViewById(R.id.nothing_message).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * [画面の一時停止]<br>
	 * 表示中のダイアログを閉じます。<br>
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// dialog holds the most recent progress dialog from draw, so only that one is dismissed.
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
		return true;
	}

	/**
	 * [メニューの選択]<br>
	 * @param item 選択された項目
	 * @return 処理した場合true
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// faculty_list is the base menu item that opens the menu screen; every other item falls
		// through to the default handling.
		if (item.getItemId() == R.id.faculty_list) {
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
