/*
 * Fixes the EX-950's system code and model name. Reading and decoding come from DailyPedometerTag,
 * whose Parcel constructor also restores the records. This class adds only the CREATOR that
 * Android needs to rebuild the exact subclass.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3Tag;

/**
 * [PedometerEx950]<br>
 * Tag of the EX-950. Memory: system code 0x8B01, service code 0x000B, records as DailyPedometerTag reads them.
 */
public class PedometerEx950 extends DailyPedometerTag {
	public static final int SYSTEM_CODE = 0x8b01;
	public static final String MODEL = "EX-950";

	/**
	 * [PedometerEx950]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerEx950(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerEx950]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerEx950(Parcel in) {
		// All fields are restored by the superclass constructors.
		super(in);
	}

	@Override
	protected String getModel() {
		return MODEL;
	}

	public static final Creator<PedometerEx950> CREATOR = new Creator<PedometerEx950>() {
		@Override
		public PedometerEx950 createFromParcel(Parcel in) {
			return new PedometerEx950(in);
		}

		@Override
		public PedometerEx950[] newArray(int size) {
			return new PedometerEx950[size];
		}
	};
}
