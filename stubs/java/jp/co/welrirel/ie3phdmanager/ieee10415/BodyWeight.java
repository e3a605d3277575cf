package jp.co.welrirel.ie3phdmanager.ieee10415;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BodyWeight]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyWeight value.
 */
public class BodyWeight extends MeasurementData {

	/** [BodyWeight]<br> */
	public BodyWeight(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
