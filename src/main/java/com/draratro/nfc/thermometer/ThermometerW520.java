/*
 * Reads W520 temperature records from a Type3 tag: read fetches the one-block records after the
 * header, turns each non-empty one into a ThermometerData and keeps them in mThermometerData for
 * getThermometerData. writeToParcel appends the array after the superclass state, and the Parcel
 * constructor reads it back in the same order.
 */
package com.draratro.nfc.thermometer;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [ThermometerW520]<br>
 * Tag of the W520. Memory: system code 0x8C01, service code 0x000B; block 0 is the
 * header, then one record per block and measurement: date and time (bytes 0-4), temperature in 0.01
 * degrees (5), unit (7: 0 Celsius, 1 Fahrenheit).
 */
public class ThermometerW520 extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8c01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "W520";
	/**
	 * Starts empty, so getThermometerData returns an empty array before read runs.
	 */
	private ThermometerData[] mThermometerData = new ThermometerData[0];

	/**
	 * [ThermometerW520]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	ThermometerW520(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [ThermometerW520]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	ThermometerW520(Parcel in) {
		super(in);
		mThermometerData = (ThermometerData[]) in.readSerializable();
	}

	/**
	 * [getThermometerData]<br>
	 * @return the records read when the tag was detected
	 */
	public ThermometerData[] getThermometerData() {
		return mThermometerData;
	}

	@Override
	protected String getModel() {
		return MODEL;
	}

	@Override
	protected int getServiceCode() {
		return SERVICE_CODE;
	}

	@Override
	protected void read() throws NfcTagException {
		// From block 1 on, one block per record, so the loop steps 16 bytes.
		byte[] b = readRecords(1, 1);
		List<ThermometerData> list = new ArrayList<ThermometerData>();
		for (int o = 0; o < b.length; o += 16) {
			// A zero byte 1 skips the block.
			if (b[o + 1] != 0) {
				// Passing true reads date and time from bytes 0-4; factor 10 turns 0.01 degrees
				// into degree x 1000, so raw 3650 gives 36500; the unit byte goes in unchanged.
				list.add(new ThermometerData(date(b, o, true), u16(b, o + 5, 10), b[o + 7]));
			}
		}
		mThermometerData = list.toArray(new ThermometerData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mThermometerData);
	}

	public static final Creator<ThermometerW520> CREATOR = new Creator<ThermometerW520>() {
		@Override
		public ThermometerW520 createFromParcel(Parcel in) {
			return new ThermometerW520(in);
		}

		@Override
		public ThermometerW520[] newArray(int size) {
			return new ThermometerW520[size];
		}
	};
}
