package jp.co.welrirel.ie3phdmanager;

/**
 * [AttrTimestampAbsolute]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): the absolute-time attribute set on an agent.
 */
public class AttrTimestampAbsolute {

	private final short[] fields;

	/** [AttrTimestampAbsolute]<br> century-year, month, day, hour, minute, second, sec-fractions */
	public AttrTimestampAbsolute(short year, short month, short day, short hour, short minute, short second, short fraction) {
		fields = new short[] { year, month, day, hour, minute, second, fraction };
	}

	/** [toString]<br> */
	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
	}
}
