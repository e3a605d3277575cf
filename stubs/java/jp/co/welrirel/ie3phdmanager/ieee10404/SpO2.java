package jp.co.welrirel.ie3phdmanager.ieee10404;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [SpO2]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a SpO2 value.
 */
public class SpO2 extends MeasurementData {

	/** [SpO2]<br> */
	public SpO2(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
