package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [UnknownEnumerationData]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a UnknownEnumerationData value.
 */
public class UnknownEnumerationData extends MeasurementData {

	/** [UnknownEnumerationData]<br> */
	public UnknownEnumerationData(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
