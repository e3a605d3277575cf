/*
 * Extends WeighingScaleData with muscle mass, body water, impedance and the scale's user slot,
 * each set once; it is serialized with the base fields when a UC-411NFC tag goes into a Parcel.
 */
package com.draratro.nfc.wscale;

import java.util.Calendar;

/**
 * One measurement of a UC-411NFC body composition scale: adds muscle, water, impedance and the user slot.
 */
public class WScaleUc411NfcData extends WeighingScaleData {
	private static final long serialVersionUID = 1L;
	private final int muscle;
	private final int water;
	/**
	 * Example: 512.3 ohm is held as 5123.
	 */
	private final int impedance;
	/**
	 * The record's slot byte as read, so it matches the slot in the personal block when one was
	 * set.
	 */
	private final int userId;

	/**
	 * [WScaleUc411NfcData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public WScaleUc411NfcData(Calendar date, int weight, int units, int bmi, int bodyFatRate, int basalMetabolism, int muscle, int water, int impedance, int userId) {
		super(date, weight, units, bmi, bodyFatRate, basalMetabolism);
		this.muscle = muscle;
		this.water = water;
		this.impedance = impedance;
		this.userId = userId;
	}

	/**
	 * [getMuscle]<br>
	 * @return muscle mass (g)
	 */
	public int getMuscle() {
		return muscle;
	}

	/**
	 * [getWater]<br>
	 * @return body water (g)
	 */
	public int getWater() {
		return water;
	}

	/**
	 * [getImpedance]<br>
	 * @return impedance (ohm x 10)
	 */
	public int getImpedance() {
		return impedance;
	}

	/**
	 * [getUserId]<br>
	 * @return user slot of the scale (1-4)
	 */
	public int getUserId() {
		return userId;
	}
}
