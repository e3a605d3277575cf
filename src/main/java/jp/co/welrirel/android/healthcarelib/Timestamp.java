/*
 * Holds a measurement date and time as six ints, with month counted from 1. It can build one from
 * the device clock, test whether one is a real calendar moment, format it as text and carry it
 * through a Parcel. The constructor stores any values unchecked, so callers that need a real date
 * call isValidTimestamp. writeToParcel and CREATOR share one field order in the int array.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * [Timestamp]<br>
 * 測定日時（年月日時分秒）を保持するクラスです。toString()は"yyyy-MM-dd HH:mm:ss"形式を返します。
 */
public class Timestamp implements Parcelable {

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	/**
	 * [Timestamp]<br>
	 * コンストラクタ
	 * @param year 年
	 * @param month 月(1-12)
	 * @param day 日
	 * @param hour 時
	 * @param minute 分
	 * @param second 秒
	 */
	public Timestamp(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * [createCurrentTimestamp]<br>
	 * 現在時刻のTimestampを作成する
	 * @return 現在時刻
	 */
	public static Timestamp createCurrentTimestamp() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January arrives as 0 and is stored as 1.
		return new Timestamp(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/**
	 * [isValidTimestamp]<br>
	 * 実在する日時かを判定する
	 * @param t 判定するTimestamp
	 * @return true:有効 false:不正
	 */
	public static boolean isValidTimestamp(Timestamp t) {
		// Range checks come first so that out-of-range fields never reach Calendar. Calendar is
		// lenient by default and would roll month 13 into the next year instead of failing.
		if (t == null || t.year < 1 || t.year > 9999 || t.month < 1 || t.month > 12 || t.hour < 0 || t.hour > 23
				|| t.minute < 0 || t.minute > 59 || t.second < 0 || t.second > 59) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time, and setting day 1 avoids an invalid day.
		// getActualMaximum then gives the month's length, for example 29 for a leap-year February,
		// so day 30 in February fails.
		c.clear();
		c.set(t.year, t.month - 1, 1);
		return t.day >= 1 && t.day <= c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** [getYear]<br> @return 年 */
	public int getYear() {
		return year;
	}

	/** [getMonth]<br> @return 月(1-12) */
	public int getMonth() {
		return month;
	}

	/** [getDay]<br> @return 日 */
	public int getDay() {
		return day;
	}

	/** [getHour]<br> @return 時 */
	public int getHour() {
		return hour;
	}

	/** [getMinute]<br> @return 分 */
	public int getMinute() {
		return minute;
	}

	/** [getSecond]<br> @return 秒 */
	public int getSecond() {
		return second;
	}

	/**
	 * [toString]<br>
	 * @return "yyyy-MM-dd HH:mm:ss"形式の文字列
	 */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(new int[] { year, month, day, hour, minute, second });
	}

	/** Timestamp Creator. */
	public static final Parcelable.Creator<Timestamp> CREATOR = new Parcelable.Creator<Timestamp>() {
		public Timestamp createFromParcel(Parcel in) {
			int[] v = in.createIntArray();
			return new Timestamp(v[0], v[1], v[2], v[3], v[4], v[5]);
		}

		public Timestamp[] newArray(int size) {
			return new Timestamp[size];
		}
	};
}
