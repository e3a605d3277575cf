/*
 * Reads UW-101NFC day records from a Type3 tag: read fetches the record blocks after the header,
 * turns each non-empty 16-byte block into a PedometerUw101NfcData and keeps them in mStepData for
 * getStepData. writeToParcel appends the array after the superclass state, and the Parcel
 * constructor reads it back in that same order.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [PedometerUw101Nfc]<br>
 * Tag of the UW-101NFC. Memory: system code 0x8A01, service code 0x000B; block 0 is the
 * header, then one record per block and day: date (bytes 0-2), steps (3), active steps (5),
 * calories in 0.1 kcal (7), Ex x 10 (9),
 * distance in 0.01 km (11).
 */
public class PedometerUw101Nfc extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8a01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "UW-101NFC";
	/**
	 * Starts empty, so getStepData returns an empty array, not null, before read fills it.
	 */
	private PedometerData[] mStepData = new PedometerData[0];

	/**
	 * [PedometerUw101Nfc]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerUw101Nfc(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerUw101Nfc]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerUw101Nfc(Parcel in) {
		super(in);
		mStepData = (PedometerData[]) in.readSerializable();
	}

	/**
	 * [getStepData]<br>
	 * @return the records read when the tag was detected
	 */
	public PedometerData[] getStepData() {
		return mStepData;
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
		// Start at block 1, past the header, with one block per record; hence the 16-byte step
		// below.
		byte[] b = readRecords(1, 1);
		List<PedometerUw101NfcData> list = new ArrayList<PedometerUw101NfcData>();
		for (int o = 0; o < b.length; o += 16) {
			// Blocks whose byte 1, inside the date, is zero are skipped.
			if (b[o + 1] != 0) {
				// The factor 100 turns 0.1 kcal into cal, e.g. raw 1234 becomes 123400. Distance
				// comes in 0.01 km and is divided as a float, so raw 350 gives 3.5 km; a negative
				// u16 result is kept as -1.
				list.add(new PedometerUw101NfcData(date(b, o, false), u16(b, o + 3, 1), u16(b, o + 5, 1), u16(b, o + 7, 100), u16(b, o + 9, 100), u16(b, o + 11, 1) < 0 ? -1 : u16(b, o + 11, 1) / 100f));
			}
		}
		mStepData = list.toArray(new PedometerUw101NfcData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mStepData);
	}

	public static final Creator<PedometerUw101Nfc> CREATOR = new Creator<PedometerUw101Nfc>() {
		@Override
		public PedometerUw101Nfc createFromParcel(Parcel in) {
			return new PedometerUw101Nfc(in);
		}

		@Override
		public PedometerUw101Nfc[] newArray(int size) {
			return new PedometerUw101Nfc[size];
		}
	};
}
