package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [ExerciseStepCount]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a ExerciseStepCount value.
 */
public class ExerciseStepCount extends MeasurementData {

	/** [ExerciseStepCount]<br> */
	public ExerciseStepCount(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
