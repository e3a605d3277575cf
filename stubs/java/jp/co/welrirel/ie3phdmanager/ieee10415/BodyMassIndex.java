package jp.co.welrirel.ie3phdmanager.ieee10415;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BodyMassIndex]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyMassIndex value.
 */
public class BodyMassIndex extends MeasurementData {

	/** [BodyMassIndex]<br> */
	public BodyMassIndex(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
