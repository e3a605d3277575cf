/*
 * Immutable value object for one blood pressure reading. It is Serializable so tag classes can
 * write arrays of it to a Parcel with writeSerializable. A missing value is stored as -1, as the
 * tag decodes it, not as a separate flag.
 */
package com.draratro.nfc.bpmonitor;

import java.util.Calendar;

/**
 * One measurement of a blood pressure monitor.
 */
public class BloodPressureData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Calendar is Serializable, so the date travels with the record.
	 */
	private final Calendar date;
	private final int systolicPressure;
	private final int diastolicPressure;
	/**
	 * Float, although the UA-772NFC decoder fills it from a whole-number field.
	 */
	private final float meanArterialPressure;
	private final float pulseRate;

	/**
	 * [BloodPressureData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public BloodPressureData(Calendar date, int systolicPressure, int diastolicPressure, float meanArterialPressure, float pulseRate) {
		this.date = date;
		this.systolicPressure = systolicPressure;
		this.diastolicPressure = diastolicPressure;
		this.meanArterialPressure = meanArterialPressure;
		this.pulseRate = pulseRate;
	}

	/**
	 * [getDate]<br>
	 * @return time of the measurement
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * [getSystolicPressure]<br>
	 * @return systolic pressure (mmHg)
	 */
	public int getSystolicPressure() {
		return systolicPressure;
	}

	/**
	 * [getDiastolicPressure]<br>
	 * @return diastolic pressure (mmHg)
	 */
	public int getDiastolicPressure() {
		return diastolicPressure;
	}

	/**
	 * [getMeanArterialPressure]<br>
	 * @return mean arterial pressure (mmHg)
	 */
	public float getMeanArterialPressure() {
		return meanArterialPressure;
	}

	/**
	 * [getPulseRate]<br>
	 * @return pulse rate (bpm)
	 */
	public float getPulseRate() {
		return pulseRate;
	}
}
