package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [BodyWaterVolume]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyWaterVolume value.
 */
public class BodyWaterVolume extends MeasurementData {

	/** [BodyWaterVolume]<br> */
	public BodyWaterVolume(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
