/*
 * Turns graph API responses into plain numbers, day timestamps and a one-series XY dataset, and
 * sets the shared static Y-axis ranges that the chart reads afterwards. getVal and getDate read
 * only the first row of the first key. Both return -1 when the key is missing or cannot be parsed.
 * crGrfData walks date/value rows, skips bad ones and derives the initial and limit Y ranges from
 * the smallest and largest values seen. The four range fields are overwritten on every crGrfData
 * call, so they belong to whichever dataset was built last.
 */
package net.rallelor.ft.karada.com.util;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;

/**
 * [GraphUtils]<br>
 * <br>
 * グラフ取得APIの応答からグラフのデータセットとY軸の範囲を作るユーティリティです。<br>
 * 日付はyyyyMMdd形式です。<br>
 */
public final class GraphUtils {

	/** ログ出力用タグ名 */
	private static String LOG_TAG = "[BODY] GraphUtils";

	/** 1日(ms) */
	private static final long ONE_DAY = 86400000L;

	/** Y軸の初期表示範囲(下限・上限) */
	public static double mSmallVal = 0, mLargeVal = 0;
	/** Y軸の表示限界範囲(下限・上限) */
	public static double mSmallLimit = 0, mLargeLimit = 0;

	/**
	 * Throwing here means the class cannot be instantiated, even through reflection.
	 */
	private GraphUtils() {
		throw new AssertionError();
	}

	/**
	 * [数値取得]<br>
	 * @param result APIの応答
	 * @param elements 取得するキー(先頭の1つ)
	 * @return 値(空の場合は0、キーがない・数値でない場合は負)
	 */
	public static double getVal(List<NameValuePair> result, String[] elements) {
		List<Map<String, String>> list = ResUtils.make(result, elements);
		// An empty result means the key is absent, and this is reported as -1. An empty value
		// inside a present key returns 0 instead, so callers can tell the two cases apart.
		if (list.isEmpty()) {
			return -1;
		}
		// Only the first row and elements[0] are read; any further keys passed in are ignored.
		String val = list.get(0).get(elements[0]);
		if (ShortcutUtils.isEmpty(val)) {
			return 0;
		}
		try {
			return Double.parseDouble(val);
		} catch (NumberFormatException e) {
			if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "getVal NumberFormatException[" + val + "]");}
			return -1;
		}
	}

	/**
	 * [日付取得]<br>
	 * @param result APIの応答
	 * @param elements 取得するキー(先頭の1つ)
	 * @param kind ComUtils.TARGET_MIN_DATE:その日の始まり / ComUtils.TARGET_MAX_DATE:その日の終わり
	 * @return 時刻(ms、キーがない・日付でない場合は負)
	 */
	public static double getDate(List<NameValuePair> result, String[] elements, int kind) {
		List<Map<String, String>> list = ResUtils.make(result, elements);
		if (list.isEmpty()) {
			return -1;
		}
		long time = parseDay(list.get(0).get(elements[0]));
		if (time < 0) {
			return -1;
		}
		// For TARGET_MAX_DATE the result is the last millisecond of the day, start + 86,400,000 -
		// 1. For example, a start of 0 gives 86,399,999. Any other kind returns the start of the
		// day.
		return kind == ComUtils.TARGET_MAX_DATE ? time + ONE_DAY - 1 : time;
	}

	/**
	 * [グラフデータ作成]<br>
	 * 値・日付のリストからデータセットを作り、Y軸の初期表示範囲と表示限界範囲(mSmallVal, mLargeVal, mSmallLimit, mLargeLimit)を設定します。<br>
	 * 値が空・数値でない日は飛ばします。<br>
	 * @param activity アクティビティ
	 * @param list 値(ComUtils.VALUE)と日付(ComUtils.DATE)のリスト
	 * @param target 目標値(0は目標なし)
	 * @param kind 0:体重(折れ線) / 1:消費カロリー(棒)
	 * @return データセット(系列1つ)、リストがない場合はnull
	 */
	public static XYDataset crGrfData(Activity activity, List<Map<String, String>> list, double target, int kind) {
		if (list == null) {
			return null;
		}
		XYSeries series = new XYSeries(kind == 0 ? "weight" : "calorie");
		// A positive target seeds both min and max, so the target always falls inside the computed
		// range. Without a target, the extreme sentinels are replaced by the first valid value.
		double min = target > 0 ? target : Double.MAX_VALUE;
		double max = target > 0 ? target : -Double.MAX_VALUE;
		for (Map<String, String> map : list) {
			long time = parseDay(map.get(ComUtils.DATE));
			String val = map.get(ComUtils.VALUE);
			if (time < 0 || ShortcutUtils.isEmpty(val)) {
				continue;
			}
			try {
				double v = Double.parseDouble(val);
				series.add(time, v);
				min = Math.min(min, v);
				max = Math.max(max, v);
			} catch (NumberFormatException e) {
				if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "crGrfData NumberFormatException[" + val + "]");}
			}
		}
		// max < min only happens when there is no target and no valid row. In that case the range
		// falls back to 0-100 for weight and 0-1000 for calories.
		if (max < min) {
			min = 0;
			max = kind == 0 ? 100 : 1000;
		}
		if (kind == 0) {
			// 体重:値の幅の2割(1kg以上)を上下に空ける
			double pad = Math.max((max - min) * 0.2, 1);
			// Weight example: min 60 and max 70 give a pad of max(2, 1) = 2, so the range becomes
			// 58 to 72. The lower bound is never below 0.
			mSmallVal = Math.max(0, Math.floor(min - pad));
			mLargeVal = Math.ceil(max + pad);
		} else {
			// 消費カロリー:0から、最大値の1割(100kcal以上)を上に空けて100単位に
			mSmallVal = 0;
			// Calorie example: max 1850 gives a pad of max(185, 100) = 185. Then 2035 / 100 =
			// 20.35, ceil gives 21, so the top is 2100. A max of 300 gets the minimum pad of 100
			// and a top of 400.
			mLargeVal = Math.ceil((max + Math.max(max * 0.1, 100)) / 100) * 100;
		}
		mSmallLimit = 0;
		// The limit range always starts at 0 and reaches twice the initial top, e.g. 2100 becomes
		// 4200.
		mLargeLimit = mLargeVal * 2;
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "crGrfData cnt[" + series.getItemCount() + "] val[" + mSmallVal + "/" + mLargeVal + "]");}

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * [日付変換]<br>
	 * @param date yyyyMMdd
	 * @return その日の始まりの時刻(ms)、日付でない場合は-1
	 */
	private static long parseDay(String date) {
		// Null or empty input returns -1 without attempting to parse.
		if (ShortcutUtils.isEmpty(date)) {
			return -1;
		}
		try {
			// Malformed text surfaces as IllegalArgumentException from FormatUtils.parse and is
			// mapped to -1, so callers only need to test for a negative result.
			return FormatUtils.parse("yyyyMMdd", date).getTime();
		} catch (IllegalArgumentException e) {
			if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "parseDay error[" + date + "]");}
			return -1;
		}
	}
}
