/*
 * Holds one scale measurement: the time, weight and displayed unit, plus BMI, body fat and basal
 * metabolism as scaled integers, set once and serialized when a tag's records go into a Parcel.
 * Scales that lack a value pass -1.
 */
package com.draratro.nfc.wscale;

import java.util.Calendar;

/**
 * One measurement of a weighing scale.
 */
public class WeighingScaleData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final Calendar date;
	/**
	 * Example: 65.3 kg is held as 65300.
	 */
	private final int weight;
	private final int units;
	/**
	 * Example: BMI 22.5 is held as 225.
	 */
	private final int bmi;
	private final int bodyFatRate;
	/**
	 * Example: 1450 kcal is held as 1450000.
	 */
	private final int basalMetabolism;

	/**
	 * [WeighingScaleData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public WeighingScaleData(Calendar date, int weight, int units, int bmi, int bodyFatRate, int basalMetabolism) {
		this.date = date;
		this.weight = weight;
		this.units = units;
		this.bmi = bmi;
		this.bodyFatRate = bodyFatRate;
		this.basalMetabolism = basalMetabolism;
	}

	/**
	 * [getDate]<br>
	 * @return time of the measurement
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * [getWeight]<br>
	 * @return weight (g)
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * [getUnits]<br>
	 * @return unit the scale shows (0 kg, 1 lb)
	 */
	public int getUnits() {
		return units;
	}

	/**
	 * [getBmi]<br>
	 * @return BMI x 10
	 */
	public int getBmi() {
		return bmi;
	}

	/**
	 * [getBodyFatRate]<br>
	 * @return body fat rate (% x 10)
	 */
	public int getBodyFatRate() {
		return bodyFatRate;
	}

	/**
	 * [getBasalMetabolism]<br>
	 * @return basal metabolism (cal)
	 */
	public int getBasalMetabolism() {
		return basalMetabolism;
	}
}
