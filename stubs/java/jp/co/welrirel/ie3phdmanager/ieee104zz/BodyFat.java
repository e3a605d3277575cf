package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [BodyFat]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyFat value.
 */
public class BodyFat extends MeasurementData {

	/** [BodyFat]<br> */
	public BodyFat(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
