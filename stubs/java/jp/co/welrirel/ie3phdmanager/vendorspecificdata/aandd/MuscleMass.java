package jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [MuscleMass]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a MuscleMass value.
 */
public class MuscleMass extends MeasurementData {

	/** [MuscleMass]<br> */
	public MuscleMass(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
