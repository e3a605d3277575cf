/*
 * Signs the user in through the server's login page shown in a WebView, with JavaScript enabled
 * and the app's user agent. When a page under /login/done finishes loading, loggedIn reads the oid
 * cookie and saves it, with the oid_kind query value, to the default preferences. It then routes
 * by the regist parameter and closes this screen. If no cookie is found, the WebView stays where
 * it is.
 */
package net.rallelor.ft.karada.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.user.MyPageActivity;

/**
 * [LoginActivity]<br>
 * <br>
 * サーバーのログインページを表示します。<br>
 * ログイン完了ページ(/login/done)でクッキー oid のユーザーIDとログインID(oid_kind)を保存し、<br>
 * プロフィール未登録(regist=0)の会員はプロフィール登録へ、登録済みの会員はマイページへ進みます。<br>
 */
public final class LoginActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] LoginActivity";

	/**
	 * [画面の初期化]<br>
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "onCreate start");}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(ViewUtils.getJSAlertClient(this));
		// The user agent is set before loadUrl, so the first request already carries it.
		webView.getSettings().setUserAgentString(ComConsts.ASSIST_INFO);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This is a prefix match, so the done page matches with its query string; any
				// other page leaves the flow untouched.
				if (url.startsWith(ComUtils.getBaseUrl() + "/login/done")) {
					loggedIn(Uri.parse(url));
				}
			}
		});
		webView.loadUrl(ComUtils.getBaseUrl() + "/login");
	}

	/**
	 * [ログイン完了]<br>
	 * クッキー oid のユーザーIDを haid に、ログインIDを oid_kind に保存して次の画面へ進みます。<br>
	 * @param done ログイン完了ページのURL
	 */
	private void loggedIn(Uri done) {
		String oid = null;
		String cookies = CookieManager.getInstance().getCookie(ComUtils.getBaseUrl());
		if (cookies != null) {
			// The cookie header is split on ";" and each part trimmed, because the parts are
			// separated by "; ". If oid appears more than once, the last one wins.
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith("oid=")) {
					oid = cookie.trim().substring("oid=".length());
				}
			}
		}
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "loggedIn oid=" + oid);}
		// クッキーが無ければログインページに留まる
		if (oid == null || oid.length() == 0) {
			return;
		}
		// commit writes synchronously, so the next screen can read haid as soon as it starts.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
			.putString("haid", oid)
			.putString("oid_kind", done.getQueryParameter("oid_kind"))
			.commit();

		Intent intent;
		// Only a regist of exactly "0" leads to profile registration; a missing parameter leads to
		// the my-page screen.
		if ("0".equals(done.getQueryParameter("regist"))) {
			// 新規会員: プロフィール登録 → 目標設定 → 初期設定
			intent = new Intent(this, ProfileActivity.class);
			intent.putExtra("is_regist", true);
		} else {
			UiUtils.changeTabPostion(this, R.id.jump_tab_mypage);
			intent = new Intent(this, MyPageActivity.class);
		}
		startActivity(intent);
		// Finishing removes the login page from the back stack.
		finish();
	}
}
