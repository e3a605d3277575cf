/*
 * Gives the JP-700 its model name and system code, while the record reading itself is inherited
 * from DailyPedometerTag; CREATOR lets Android rebuild the tag from a Parcel through the Parcel
 * constructor.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3Tag;

/**
 * [PedometerJp700]<br>
 * Tag of the JP-700. Memory: system code 0x8E01, service code 0x000B, records as DailyPedometerTag reads them.
 */
public class PedometerJp700 extends DailyPedometerTag {
	public static final int SYSTEM_CODE = 0x8e01;
	public static final String MODEL = "JP-700";

	/**
	 * [PedometerJp700]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerJp700(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerJp700]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerJp700(Parcel in) {
		super(in);
	}

	@Override
	protected String getModel() {
		return MODEL;
	}

	/**
	 * Required for Parcelable; Android's Parcel machinery looks up a public static final field
	 * named CREATOR.
	 */
	public static final Creator<PedometerJp700> CREATOR = new Creator<PedometerJp700>() {
		@Override
		public PedometerJp700 createFromParcel(Parcel in) {
			return new PedometerJp700(in);
		}

		@Override
		public PedometerJp700[] newArray(int size) {
			return new PedometerJp700[size];
		}
	};
}
