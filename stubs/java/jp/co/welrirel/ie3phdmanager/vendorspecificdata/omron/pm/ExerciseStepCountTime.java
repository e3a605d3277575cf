package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [ExerciseStepCountTime]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a ExerciseStepCountTime value.
 */
public class ExerciseStepCountTime extends MeasurementData {

	/** [ExerciseStepCountTime]<br> */
	public ExerciseStepCountTime(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
