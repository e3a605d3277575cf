package jp.co.welrirel.ie3phdmanager.ieee10407;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BloodPressurePulseRate]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BloodPressurePulseRate value.
 */
public class BloodPressurePulseRate extends MeasurementData {

	/** [BloodPressurePulseRate]<br> */
	public BloodPressurePulseRate(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
