/*
 * Converts between dates and text with a new SimpleDateFormat for Locale.JAPAN on every call, so
 * no formatter instance is shared between threads. change parses with one pattern and formats with
 * the other; for example, a yyyyMMdd value comes out as yyyy年M月d日.
 */
package net.rallelor.ft.karada.com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * [FormatUtils]<br>
 * <br>
 * 日付の書式変換を行うユーティリティです。<br>
 */
public final class FormatUtils {

	private FormatUtils() {
		throw new AssertionError();
	}

	/**
	 * [日付を文字列に変換]<br>
	 * @param pattern 書式(SimpleDateFormat)
	 * @param date 日付
	 * @return 書式に沿った文字列
	 */
	public static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.JAPAN).format(date);
	}

	/**
	 * [文字列を日付に変換]<br>
	 * @param pattern 書式(SimpleDateFormat)
	 * @param value 日付文字列
	 * @return 日付
	 * @throws IllegalArgumentException 書式に合わない場合
	 */
	public static Date parse(String pattern, String value) {
		try {
			return new SimpleDateFormat(pattern, Locale.JAPAN).parse(value);
		} catch (ParseException e) {
			// ParseException is rethrown as an unchecked IllegalArgumentException whose message is
			// the value that failed to parse.
			throw new IllegalArgumentException(value, e);
		}
	}

	/**
	 * [日付文字列の書式変換]<br>
	 * @param fromPattern 変換元の書式
	 * @param toPattern 変換先の書式
	 * @param value 日付文字列
	 * @return 変換後の文字列
	 */
	public static String change(String fromPattern, String toPattern, String value) {
		// A value that does not match fromPattern throws IllegalArgumentException from parse
		// before anything is formatted.
		return format(toPattern, parse(fromPattern, value));
	}
}
