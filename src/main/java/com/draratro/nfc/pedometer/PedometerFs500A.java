/*
 * Fixes the FS-500A's model name and system code 0x8E01, which the FS-700 shares. Only the model
 * name in block 0 tells the two apart, so readHeader rejects a tag of the other model. Decoding
 * and Parcel handling come from DailyPedometerTag.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3Tag;

/**
 * [PedometerFs500A]<br>
 * Tag of the FS-500A. Memory: system code 0x8E01, service code 0x000B, records as DailyPedometerTag reads them.
 */
public class PedometerFs500A extends DailyPedometerTag {
	public static final int SYSTEM_CODE = 0x8e01;
	public static final String MODEL = "FS-500A";

	/**
	 * [PedometerFs500A]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerFs500A(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerFs500A]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerFs500A(Parcel in) {
		super(in);
	}

	@Override
	protected String getModel() {
		return MODEL;
	}

	public static final Creator<PedometerFs500A> CREATOR = new Creator<PedometerFs500A>() {
		@Override
		public PedometerFs500A createFromParcel(Parcel in) {
			return new PedometerFs500A(in);
		}

		@Override
		public PedometerFs500A[] newArray(int size) {
			return new PedometerFs500A[size];
		}
	};
}
