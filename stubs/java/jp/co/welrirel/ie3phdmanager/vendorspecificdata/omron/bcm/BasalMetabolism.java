package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BasalMetabolism]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BasalMetabolism value.
 */
public class BasalMetabolism extends MeasurementData {

	/** [BasalMetabolism]<br> */
	public BasalMetabolism(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
