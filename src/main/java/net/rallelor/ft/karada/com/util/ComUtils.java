/*
 * Gathers static helpers shared across screens. A static block loads settings once from the
 * classpath resource setting.properties, and debug and base_url are then read from them on every
 * call; the URL helpers are built from base_url. Screen width and height are cached in static
 * fields on first request. The rest cover the network check, MD5 hex hashing, dip conversion,
 * custom title set-up, cutting off decimals, and logout, which clears cookies and haid and stops
 * the location log and concierge notices.
 */
package net.rallelor.ft.karada.com.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.service.LogService;
import net.rallelor.ft.karada.concierge.ConciergeManager;

/**
 * [ComUtils]<br>
 * <br>
 * アプリ共通のユーティリティです。<br>
 * サーバーのアドレスは設定ファイル setting.properties の base_url から読みます。<br>
 */
public final class ComUtils {

	/** ログ出力用タグ名 */
	private static String LOG_TAG = "[BODY] ComUtils";

	/** バイタルIDのリクエストキー */
	public static final String VITAL_ID = "vital_id";
	/** バイタルID:体重 */
	public static final String VITAL_ID_WEIGHT = "1";
	/** バイタルID:消費カロリー */
	public static final String VITAL_ID_CAL = "2";
	/** グラフの値のキー */
	public static final String VALUE = "value";
	/** グラフの日付のキー(リクエストの日付も同名) */
	public static final String DATE = "date";
	/** 目標値のキー */
	public static final String TARGET_VALUE = "target_value";
	/** 目標期間の開始日(その日の始まりの時刻を返す) */
	public static final int TARGET_MIN_DATE = 0;
	/** 目標期間の終了日(その日の終わりの時刻を返す) */
	public static final int TARGET_MAX_DATE = 1;

	/** 設定 */
	private static final Properties SETTING = new Properties();
	static {
		// If the resource is missing, SETTING stays empty: isDebugKeystore then returns false and
		// getBaseUrl returns null.
		try {
			InputStream in = ComUtils.class.getResourceAsStream("/net/rallelor/ft/karada/setting.properties");
			if (in != null) {
				SETTING.load(in);
				in.close();
			}
		} catch (IOException e) {
			// A read failure is logged instead of thrown, so the class still initialises, though
			// possibly with only part of the settings.
			Log.e(LOG_TAG, "setting.properties", e);
		}
	}

	/** 画面幅 */
	private static int mDispWidth = 0;
	/** 画面高さ */
	private static int mDispHeight = 0;

	private ComUtils() {
		throw new AssertionError();
	}

	/**
	 * [デバッグ出力の要否]<br>
	 * @return デバッグログを出す場合true
	 */
	public static boolean isDebugKeystore() {
		// parseBoolean is true only for "true", ignoring case; any other value or a missing key
		// turns debug logging off.
		return Boolean.parseBoolean(SETTING.getProperty("debug", "false"));
	}

	/**
	 * [サーバーのURL]<br>
	 * @return http://で始まり、末尾に/のないURL
	 */
	public static String getBaseUrl() {
		return SETTING.getProperty("base_url");
	}

	/**
	 * [開発用URLかどうか]<br>
	 * @return サーバーがhttpで設定されている場合true(https化しない)
	 */
	public static boolean isDebugUrl() {
		// Requires base_url to be set, since startsWith is called on the returned value.
		return getBaseUrl().startsWith("http://");
	}

	/**
	 * [HTTPS通信先のURL]<br>
	 * @return クッキーを読むURL
	 */
	public static String getHttpsUrl() {
		return isDebugUrl() ? getBaseUrl() : getBaseUrl().replace("http://", "https://");
	}

	/**
	 * [端末の性能判定]<br>
	 * @return 撮影データを画面間で直接渡せるだけのメモリがある場合true
	 */
	public static boolean isGoodMachine() {
		// The threshold is 64 MiB, that is 67108864 bytes, measured against the VM's maximum heap
		// rather than free memory.
		return Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
	}

	/**
	 * [ネットワーク接続の確認]<br>
	 * @param context コンテキスト
	 * @param mode 1:送信前 3:通信エラー後
	 * @return 接続されている場合true
	 */
	public static boolean chkNetStat(Context context, int mode) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// mode is used only in this debug log and has no effect on the result.
		if(isDebugKeystore()){Log.d(LOG_TAG, "chkNetStat mode=" + mode + " connected=" + connected);}
		return connected;
	}

	/**
	 * [ハッシュ化]<br>
	 * @param value 元の文字列
	 * @return MD5の16進32文字
	 */
	public static String crypt(String value) {
		try {
			// getBytes("UTF-8") can throw UnsupportedEncodingException, an IOException subclass,
			// which is why that catch exists; both checked exceptions are rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so byte -1 becomes 255 and prints as "ff"; with two
				// digits per byte, 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * [画面サイズの保持]<br>
	 * @param activity アクティビティ
	 */
	public static void initDspSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDispWidth = metrics.widthPixels;
		mDispHeight = metrics.heightPixels;
	}

	/**
	 * [画面幅]<br>
	 * @param activity アクティビティ
	 * @return 画面幅(px)
	 */
	public static int getDispWidth(Activity activity) {
		// 0 means "not measured yet"; after the first measurement the cached size is returned
		// until initDspSize is called again, even if the display changes.
		if (mDispWidth == 0) {
			initDspSize(activity);
		}
		return mDispWidth;
	}

	/**
	 * [画面高さ]<br>
	 * @param activity アクティビティ
	 * @return 画面高さ(px)
	 */
	public static int getDispHeight(Activity activity) {
		if (mDispHeight == 0) {
			initDspSize(activity);
		}
		return mDispHeight;
	}

	/**
	 * [メニューを除いた画面高さの半分]<br>
	 * @param activity アクティビティ
	 * @return 画面高さからタブメニュー分を除いた半分(px)
	 */
	public static int getDispHeightMenu(Activity activity) {
		// Example: an 800 px screen with 60 dip converted to 90 px at density 1.5 gives (800 - 90)
		// / 2 = 355.
		return (getDispHeight(activity) - fromDip(activity.getWindowManager(), 60)) / 2;
	}

	/**
	 * [dipからpxへの変換]<br>
	 * @param wm ウィンドウマネージャー
	 * @param dip dip値
	 * @return px値
	 */
	public static int fromDip(WindowManager wm, int dip) {
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// applyDimension returns a float, and the cast truncates it; 60 dip at density 1.33 gives
		// 79.8, which becomes 79.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}

	/**
	 * [タイトルバー付きの画面設定]<br>
	 * @param activity アクティビティ
	 * @param layout 画面のレイアウト
	 */
	public static void setTitle(Activity activity, int layout) {
		// The platform requires window features to be requested before content is added, so
		// requestWindowFeature must come before setContentView, and setFeatureInt after it.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(layout);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView title = (TextView) activity.findViewById(R.id.title_title);
		if (title != null) {
			// This fills the title with the activity's own title; callers that then set
			// title_title overwrite it.
			title.setText(activity.getTitle());
		}
	}

	/**
	 * [小数部の切り捨て]<br>
	 * @param value 数値文字列("170.0")
	 * @return 整数部("170")
	 */
	public static String cutDecimal(String value) {
		int index = value.indexOf('.');
		// Everything from the first dot on is dropped, so "170.0" becomes "170", and a string with
		// no dot is returned unchanged.
		return index < 0 ? value : value.substring(0, index);
	}

	/**
	 * [動作ログ出力]<br>
	 * @param message メッセージ
	 */
	public static void writeLog(String message) {
		if(isDebugKeystore()){Log.d(LOG_TAG, message);}
	}

	/**
	 * [ログアウト]<br>
	 * クッキーとユーザーIDを消し、位置ログとコンシェ通知を止めます。<br>
	 * @param activity アクティビティ
	 */
	public static void logout(Activity activity) {
		if(isDebugKeystore()){Log.d(LOG_TAG, "logout");}
		// Cookies are removed first, and the haid entry is committed synchronously, so the next
		// screen to read it already sees it gone.
		CookieManager.getInstance().removeAllCookie();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("haid").commit();
		activity.stopService(new Intent(activity, LogService.class));
		ConciergeManager.cancel(activity);
	}
}
