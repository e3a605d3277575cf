package jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [SubcutaneousFatRate]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a SubcutaneousFatRate value.
 */
public class SubcutaneousFatRate extends MeasurementData {

	/** [SubcutaneousFatRate]<br> */
	public SubcutaneousFatRate(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
