/*
 * Reads UW-201NFC day records from a Type3 tag: read fetches the two-block records after the
 * header, builds a PedometerUw201NfcData from each non-empty one and keeps them in mStepData for
 * getStepData. The array is written to a Parcel after the superclass state and read back in the
 * same order by the Parcel constructor.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [PedometerUw201Nfc]<br>
 * Tag of the UW-201NFC. Memory: system code 0x8A01, service code 0x000B; block 0 is the
 * header, then one record per two blocks and day: date (bytes 0-2), steps (3), active steps
 * (5), calories in 0.1 kcal (7), Ex x 10 (9), active calories in 0.1 kcal (11), burning minutes
 * (13), jogging steps (15).
 */
public class PedometerUw201Nfc extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8a01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "UW-201NFC";
	/**
	 * Declared as PedometerData[], so callers cast elements to PedometerUw201NfcData to reach
	 * active calories, burning time and jogging steps.
	 */
	private PedometerData[] mStepData = new PedometerUw201NfcData[0];

	/**
	 * [PedometerUw201Nfc]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerUw201Nfc(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerUw201Nfc]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerUw201Nfc(Parcel in) {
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
		// Records start at block 1 and span two blocks each, so the loop advances 32 bytes per
		// record.
		byte[] b = readRecords(1, 2);
		List<PedometerUw201NfcData> list = new ArrayList<PedometerUw201NfcData>();
		for (int o = 0; o < b.length; o += 32) {
			// A zero byte 1, inside the date, means the record is skipped.
			if (b[o + 1] != 0) {
				// Calories and active calories use factor 100 to go from 0.1 kcal to cal, e.g. raw
				// 456 gives 45600; steps, burning minutes and jogging steps use factor 1.
				list.add(new PedometerUw201NfcData(date(b, o, false), u16(b, o + 3, 1), u16(b, o + 5, 1), u16(b, o + 7, 100), u16(b, o + 9, 100), u16(b, o + 11, 100), u16(b, o + 13, 1), u16(b, o + 15, 1)));
			}
		}
		mStepData = list.toArray(new PedometerUw201NfcData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mStepData);
	}

	public static final Creator<PedometerUw201Nfc> CREATOR = new Creator<PedometerUw201Nfc>() {
		@Override
		public PedometerUw201Nfc createFromParcel(Parcel in) {
			return new PedometerUw201Nfc(in);
		}

		@Override
		public PedometerUw201Nfc[] newArray(int size) {
			return new PedometerUw201Nfc[size];
		}
	};
}
