package jp.co.welrirel.ie3phdmanager.ieee10408;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BodyTemperature]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyTemperature value.
 */
public class BodyTemperature extends MeasurementData {

	/** [BodyTemperature]<br> */
	public BodyTemperature(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
