/*
 * Immutable record of one day's totals. It is Serializable so pedometer tags can write arrays of
 * it with writeSerializable, and its values arrive already scaled by the tag's decoder.
 */
package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * One day's record of a pedometer.
 */
public class PedometerData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final Calendar date;
	private final int step;
	private final int activeStep;
	/**
	 * In cal, not kcal: the decoder multiplies the 0.1 kcal units by 100.
	 */
	private final int calorie;
	/**
	 * Ex times 1000, so 1.5 Ex is stored as 1500.
	 */
	private final int ex;

	/**
	 * [PedometerData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public PedometerData(Calendar date, int step, int activeStep, int calorie, int ex) {
		this.date = date;
		this.step = step;
		this.activeStep = activeStep;
		this.calorie = calorie;
		this.ex = ex;
	}

	/**
	 * [getDate]<br>
	 * @return day of the record
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * [getStep]<br>
	 * @return steps
	 */
	public int getStep() {
		return step;
	}

	/**
	 * [getActiveStep]<br>
	 * @return active (brisk walking) steps
	 */
	public int getActiveStep() {
		return activeStep;
	}

	/**
	 * [getCalorie]<br>
	 * @return consumed calories (cal)
	 */
	public int getCalorie() {
		return calorie;
	}

	/**
	 * [getEx]<br>
	 * @return exercise amount (Ex x 1000)
	 */
	public int getEx() {
		return ex;
	}
}
