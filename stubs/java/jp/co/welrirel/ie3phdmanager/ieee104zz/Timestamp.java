package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [Timestamp]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): absolute time stamp of a measurement.
 */
public class Timestamp {

	private final int[] v;

	/** [Timestamp]<br> month 1-12 */
	public Timestamp(int year, int month, int day, int hour, int minute, int second) {
		v = new int[] { year, month, day, hour, minute, second };
	}

	/** [getYear]<br> */
	public int getYear() {
		return v[0];
	}

	/** [getMonth]<br> */
	public int getMonth() {
		return v[1];
	}

	/** [getDay]<br> */
	public int getDay() {
		return v[2];
	}

	/** [getHour]<br> */
	public int getHour() {
		return v[3];
	}

	/** [getMinute]<br> */
	public int getMinute() {
		return v[4];
	}

	/** [getSecond]<br> */
	public int getSecond() {
		return v[5];
	}

	/** [toString]<br> @return "yyyy-MM-dd HH:mm:ss" */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]);
	}
}
