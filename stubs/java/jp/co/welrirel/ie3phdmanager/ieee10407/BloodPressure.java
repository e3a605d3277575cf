package jp.co.welrirel.ie3phdmanager.ieee10407;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BloodPressure]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a blood pressure (systolic, diastolic, mean).
 */
public class BloodPressure extends MeasurementData {

	private final float diastolic;
	private final float mean;

	/** [BloodPressure]<br> */
	public BloodPressure(int personId, Timestamp timestamp, String unit, float systolic, float diastolic, float mean) {
		super(personId, timestamp, unit, systolic);
		this.diastolic = diastolic;
		this.mean = mean;
	}

	/** [getSystolic]<br> */
	public float getSystolic() {
		return getValue();
	}

	/** [getDiastolic]<br> */
	public float getDiastolic() {
		return diastolic;
	}

	/** [getMean]<br> */
	public float getMean() {
		return mean;
	}
}
