/*
 * Adds the walked distance, in km as a float, to the common pedometer record; like its base it is
 * set once and serialized with the record.
 */
package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * One day's record of a UW-101NFC pedometer: adds the walked distance.
 */
public class PedometerUw101NfcData extends PedometerData {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 when the raw distance was negative, otherwise the 0.01 km value divided by 100.
	 */
	private final float distance;

	/**
	 * [PedometerUw101NfcData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public PedometerUw101NfcData(Calendar date, int step, int activeStep, int calorie, int ex, float distance) {
		super(date, step, activeStep, calorie, ex);
		this.distance = distance;
	}

	/**
	 * [getDistance]<br>
	 * @return walked distance (km)
	 */
	public float getDistance() {
		return distance;
	}
}
