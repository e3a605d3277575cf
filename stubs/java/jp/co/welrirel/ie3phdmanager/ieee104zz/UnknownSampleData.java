package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [UnknownSampleData]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a UnknownSampleData value.
 */
public class UnknownSampleData extends MeasurementData {

	/** [UnknownSampleData]<br> */
	public UnknownSampleData(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
