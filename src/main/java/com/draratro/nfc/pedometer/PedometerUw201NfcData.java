/*
 * Extends the common pedometer record with active calories, fat burning minutes and jogging steps,
 * all final and set once; it is serialized with its base fields when a tag's records go into a
 * Parcel.
 */
package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * One day's record of a UW-201NFC activity meter: adds active calories, burning time and jogging steps.
 */
public class PedometerUw201NfcData extends PedometerData {
	private static final long serialVersionUID = 1L;
	/**
	 * In cal: the tag's 0.1 kcal value times 100.
	 */
	private final int activeCalorie;
	private final int burning;
	/**
	 * Filled from the u16 at byte 15 of the record.
	 */
	private final int joggingStep;

	/**
	 * [PedometerUw201NfcData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public PedometerUw201NfcData(Calendar date, int step, int activeStep, int calorie, int ex, int activeCalorie, int burning, int joggingStep) {
		super(date, step, activeStep, calorie, ex);
		this.activeCalorie = activeCalorie;
		this.burning = burning;
		this.joggingStep = joggingStep;
	}

	/**
	 * [getActiveCalorie]<br>
	 * @return calories of the active steps (cal)
	 */
	public int getActiveCalorie() {
		return activeCalorie;
	}

	/**
	 * [getBurning]<br>
	 * @return fat burning time (min)
	 */
	public int getBurning() {
		return burning;
	}

	/**
	 * [getJoggingStep]<br>
	 * @return jogging steps
	 */
	public int getJoggingStep() {
		return joggingStep;
	}
}
