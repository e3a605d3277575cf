package jp.co.welrirel.ie3phdmanager.ieee10417;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BloodGlucose]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BloodGlucose value.
 */
public class BloodGlucose extends MeasurementData {

	/** [BloodGlucose]<br> */
	public BloodGlucose(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
