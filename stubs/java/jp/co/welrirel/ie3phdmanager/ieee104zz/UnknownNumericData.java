package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [UnknownNumericData]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a UnknownNumericData value.
 */
public class UnknownNumericData extends MeasurementData {

	/** [UnknownNumericData]<br> */
	public UnknownNumericData(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
