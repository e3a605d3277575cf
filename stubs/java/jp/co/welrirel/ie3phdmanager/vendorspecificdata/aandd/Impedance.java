package jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [Impedance]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a Impedance value.
 */
public class Impedance extends MeasurementData {

	/** [Impedance]<br> */
	public Impedance(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
