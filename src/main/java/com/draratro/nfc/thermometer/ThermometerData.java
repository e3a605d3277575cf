/*
 * Holds one thermometer measurement: the time, the temperature as a scaled integer and the unit
 * code, set once and serialized when a tag's records go into a Parcel.
 */
package com.draratro.nfc.thermometer;

import java.util.Calendar;

/**
 * One measurement of a thermometer.
 */
public class ThermometerData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final Calendar date;
	/**
	 * Example: 36.5 degrees is stored as 36500.
	 */
	private final int temperature;
	/**
	 * A byte from the tag widened to int.
	 */
	private final int unit;

	/**
	 * [ThermometerData]<br>
	 * Holds one record; -1 marks a value the device did not record.
	 */
	public ThermometerData(Calendar date, int temperature, int unit) {
		this.date = date;
		this.temperature = temperature;
		this.unit = unit;
	}

	/**
	 * [getDate]<br>
	 * @return time of the measurement
	 */
	public Calendar getDate() {
		return date;
	}

	/**
	 * [getTemperature]<br>
	 * @return temperature (degree x 1000)
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * [getUnit]<br>
	 * @return unit of the temperature (0 Celsius, 1 Fahrenheit)
	 */
	public int getUnit() {
		return unit;
	}
}
