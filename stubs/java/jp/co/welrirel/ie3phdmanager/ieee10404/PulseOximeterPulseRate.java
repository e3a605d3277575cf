package jp.co.welrirel.ie3phdmanager.ieee10404;

import jp.co.welrirel.ie3phdmanager.ieee104zz.MeasurementData;
import jp.co.welrirel.ie3phdmanager.ieee104zz.Timestamp;

/**
 * [PulseOximeterPulseRate]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): a PulseOximeterPulseRate value.
 */
public class PulseOximeterPulseRate extends MeasurementData {

	/** [PulseOximeterPulseRate]<br> */
	public PulseOximeterPulseRate(int personId, Timestamp timestamp, String unit, float value) {
		super(personId, timestamp, unit, value);
	}
}
