package jp.co.welrirel.ie3phdmanager.ieee104zz;

/**
 * [StepCount]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a StepCount value.
 */
public class StepCount extends MeasurementData {

	/** [StepCount]<br> */
	public StepCount(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
