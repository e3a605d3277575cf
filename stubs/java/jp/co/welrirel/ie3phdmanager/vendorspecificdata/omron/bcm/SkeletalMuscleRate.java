package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [SkeletalMuscleRate]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a SkeletalMuscleRate value.
 */
public class SkeletalMuscleRate extends MeasurementData {

	/** [SkeletalMuscleRate]<br> */
	public SkeletalMuscleRate(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
