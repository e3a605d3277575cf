/*
 * Adds no fields. Its own type marks records as UA-772NFC data and keeps that runtime type through
 * serialization.
 */
package com.draratro.nfc.bpmonitor;

import java.util.Calendar;

/**
 * One measurement of a UA-772NFC blood pressure monitor.
 */
public class BpMonitorUa772NfcData extends BloodPressureData {
	private static final long serialVersionUID = 1L;

	/**
	 * [BpMonitorUa772NfcData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public BpMonitorUa772NfcData(Calendar date, int systolicPressure, int diastolicPressure, float meanArterialPressure, float pulseRate) {
		super(date, systolicPressure, diastolicPressure, meanArterialPressure, pulseRate);
	}
}
