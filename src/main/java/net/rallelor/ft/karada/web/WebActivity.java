/*
 * Shows the page from the "url" extra under the "title" extra in the WebView of the weighthistory
 * layout, with the app's tab bar. The title progress indicator is visible from each page start
 * until that page finishes.
 */
package net.rallelor.ft.karada.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

/**
 * [WebActivity]<br>
 * <br>
 * extra "url" のページを extra "title" のタイトルで表示します。<br>
 */
public final class WebActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] WebActivity";

	/**
	 * [画面の初期化]<br>
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.weighthistory);
		((TextView)findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));
		UiUtils.setTab(this);

		String url = getIntent().getStringExtra("url");
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "url=" + url);}

		// This WebView belongs to the weighthistory layout set as the title content above.
		WebView webView = (WebView) findViewById(R.id.weight_history_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(ViewUtils.getJSAlertClient(this));
		//ロード中はタイトルのプログレスを表示する
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView wv, String url) {
				// Every navigation inside the view, including each link followed, shows the
				// indicator again at its start and hides it here.
				findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
			}
		});
		//ユーザエージェントの指定
		webView.getSettings().setUserAgentString(ComConsts.ASSIST_INFO);
		webView.loadUrl(url);
	}
}
