package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [StepCountTime]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a StepCountTime value.
 */
public class StepCountTime extends MeasurementData {

	/** [StepCountTime]<br> */
	public StepCountTime(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
