package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [BodyAge]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a BodyAge value.
 */
public class BodyAge extends MeasurementData {

	/** [BodyAge]<br> */
	public BodyAge(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
