package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [FatBurningAmount]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a FatBurningAmount value.
 */
public class FatBurningAmount extends MeasurementData {

	/** [FatBurningAmount]<br> */
	public FatBurningAmount(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
