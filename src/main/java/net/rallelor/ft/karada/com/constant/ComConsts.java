/*
 * Holds app-wide constants: the client identifier string, the APIs that carry a token, and the GPS
 * interval choices. Both collections are wrapped as unmodifiable, so any attempt to change them
 * throws UnsupportedOperationException.
 */
package net.rallelor.ft.karada.com.constant;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.rallelor.ft.karada.com.enumerated.ApiUrl;

/**
 * [ComConsts]<br>
 * <br>
 * アプリ共通の定数です。<br>
 */
public final class ComConsts {

	/**
	 * Throwing here also blocks creating an instance through reflection.
	 */
	private ComConsts() {
		throw new AssertionError();
	}

	/** Assist-Info ヘッダ、WebViewのユーザーエージェント */
	public static final String ASSIST_INFO = "BodyAssist/1.0 (Android)";

	/** トークン(tt, t_key)を付けて送るAPI */
	public static final Collection<ApiUrl> TOKENIZED_APIS = Collections.unmodifiableList(Arrays.asList(
			ApiUrl.REGIST_MEMBER, ApiUrl.EDIT_TARGET, ApiUrl.USER_EDIT_TARGET, ApiUrl.SKIP_TARGET, ApiUrl.REGIST_VITAL));

	/** GPS取得間隔(ミリ秒 → 表示名) */
	public static final Map<Integer, String> RECORD_GPS_PERIODS;
	static {
		// LinkedHashMap keeps insertion order, so the choices iterate from 10000 ms ("10秒") up to
		// 300000 ms ("5分").
		Map<Integer, String> periods = new LinkedHashMap<Integer, String>();
		periods.put(10000, "10秒");
		periods.put(30000, "30秒");
		periods.put(60000, "1分");
		periods.put(180000, "3分");
		periods.put(300000, "5分");
		RECORD_GPS_PERIODS = Collections.unmodifiableMap(periods);
	}
}
