/*
 * Shows weight history as a server-rendered page in a WebView. The URL is built from the server
 * base URL, the "haid" preference and a fixed path. An options menu entry opens CalendarDialog,
 * and the chosen day is kept in current. That day is shown in the title and appended to the path
 * to reload the page for that day.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;

public final class WeightHistoryActivity extends Activity {
	
	WebView webview;
	
	String haid;
	List<NameValuePair> result;
	List<Map<String, String>> resultList;
	
	int get_count = 10;
	String[] elements = new String[] {"regist_id", "regist_date", "regist_time", "regist_type", "value"};
	String baseUrl;

	DrumPicker drum;
	AlertDialog drumDialog;
	String date;
	String[] drumResult;
	Calendar current = null;
	
	/** 画面全体の初期化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.weighthistory);
		((TextView)findViewById(R.id.title_title)).setText("過去の体重記録");
		UiUtils.setTab(this);
		
		//レイアウトを設定する
		webview = (WebView) findViewById(R.id.weight_history_webview);
		// Path under the user URL; a calendar pick appends a date segment to this path rather than
		// replacing it.
		baseUrl = "/vital/detail_disp/1";
		setAndLoadWebView(webview, baseUrl);
	}
	
	private String getBaseUrl(String appendUrl) {
		// The id is read on every call, so a changed preference takes effect on the next load. For
		// example, appendUrl "/vital/detail_disp/1" gives base + "/user/" + haid +
		// "/vital/detail_disp/1".
		String haid = PreferenceManager.getDefaultSharedPreferences(WeightHistoryActivity.this).getString("haid", null);
		return ComUtils.getBaseUrl() + "/user/" + haid + appendUrl;
	}
	
	/** WebViewをセットする */
	private void setAndLoadWebView(WebView webView, String appendUrl) {
		String url = getBaseUrl(appendUrl);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(ViewUtils.getJSAlertClient(this));
		
		WebViewClient webViewClient = new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView wv, String url){
		    	findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
		    }
		    @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
			}
		};
		// Calling onPageFinished directly hides the title progress indicator before any load
		// starts; onPageStarted shows it again once loading begins.
		webViewClient.onPageFinished(webView, url);
		
		//ロード中はタイトルのプログレスを表示する
		webView.setWebViewClient(webViewClient);
		
		//ユーザエージェントの指定
		webView.getSettings().setUserAgentString(ComConsts.ASSIST_INFO);
		
		//キャッシュの設定
		webView.setPersistentDrawingCache(WebView.PERSISTENT_ALL_CACHES);
		webView.setDrawingCacheEnabled(true);
		
		webView.loadUrl(url);
	}

	/** 日付に合わせたタイトルをセットする */
	private void setTitleForDate() {
		// Before any date is picked nothing changes, so the fixed title from onCreate stays.
		if (current != null) {
			int year  = current.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so the title adds 1.
			int month = current.get(Calendar.MONTH);
			int day   = current.get(Calendar.DAY_OF_MONTH);
			((TextView)findViewById(R.id.title_title)).setText(year + "年" + (month+1) + "月" + day + "日の体重記録");
		}
	}
	
	/** メニュー生成時に呼ばれる */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.base, menu);
        // Menu.FIRST is 1, which is the value matched by case 1 in onOptionsItemSelected.
        final int CALENDER = Menu.FIRST;
        
        menu.add(0, CALENDER, 0, "カレンダー").setIcon(android.R.drawable.ic_menu_month);
		return true;
	}
	
	/** メニューがタップされる時に呼ばれる。押されたメニューを判別し、インテントを貼る */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;

		switch(item.getItemId())
		{
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			break;
		case 1:
			// The calendar opens at the previously chosen day, or at today when none has been
			// chosen.
			Calendar now = (current == null ? Calendar.getInstance() : current);
			new CalendarDialog(this, new CalendarDialog.OnDateSetListener() {
				@Override
				public void onDateSet(CalendarDialog dialog, int year, int month, int date) {
					// current is created on the first pick and then reused, so later picks only
					// change its date.
					if (current == null) current = Calendar.getInstance();
					current.set(year, month, date);
					setTitleForDate();
					// DateFormat renders the chosen day as "/yyyyMMdd", which is added after
					// baseUrl before the base URL is prepended.
					webview.loadUrl(
							getBaseUrl(baseUrl + DateFormat.format("/yyyyMMdd", current)));
				}
			}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
			 now.get(Calendar.DAY_OF_MONTH), 1).show();
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return isHandled;
	}

}
