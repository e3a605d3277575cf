/*
 * Holds one FS-700 day record: the shared PedometerData values (date, steps, active steps,
 * calories, Ex) plus active calories and fat burning time, all final and set once in the
 * constructor.
 */
package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * One day's record of an FS-700 pedometer: adds active calories and burning time.
 */
public class PedometerFs700Data extends PedometerData {
	/**
	 * Part of the Java serialization form; keep it stable unless older serialized records may be
	 * dropped.
	 */
	private static final long serialVersionUID = 1L;
	private final int activeCalorie;
	private final int burning;

	/**
	 * [PedometerFs700Data]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public PedometerFs700Data(Calendar date, int step, int activeStep, int calorie, int ex, int activeCalorie, int burning) {
		super(date, step, activeStep, calorie, ex);
		this.activeCalorie = activeCalorie;
		this.burning = burning;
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
}
