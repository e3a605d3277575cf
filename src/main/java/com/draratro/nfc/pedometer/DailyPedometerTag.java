/*
 * Shared decoder for pedometers that keep one-block daily records from block 1. Subclasses give
 * only the model name, the system code and a CREATOR. read turns each non-empty block into a
 * PedometerData. Records read at detection are kept and follow the base data through a Parcel.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [DailyPedometerTag]<br>
 * Tag of a pedometer that keeps one record per day (EX-950, FS-500A, JP-700). Memory: service code 0x000B;
 * block 0 is the header, then one record per block and day: date (bytes 0-2), steps (3), active steps (5),
 * calories in 0.1 kcal (7), Ex x 10 (9).
 */
public abstract class DailyPedometerTag extends Type3DeviceTag {
	public static final int SERVICE_CODE = 0x000b;
	private PedometerData[] mStepData = new PedometerData[0];

	/**
	 * [DailyPedometerTag]<br>
	 * @param tag tag selected with the device's system code
	 */
	DailyPedometerTag(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [DailyPedometerTag]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	DailyPedometerTag(Parcel in) {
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
	protected int getServiceCode() {
		return SERVICE_CODE;
	}

	@Override
	protected void read() throws NfcTagException {
		byte[] b = readRecords(1, 1);
		List<PedometerData> list = new ArrayList<PedometerData>();
		for (int o = 0; o < b.length; o += 16) {
			// Byte o+1 is the month, and a 0 there marks an unused day, which is skipped.
			if (b[o + 1] != 0) {
				// Scale 100 turns 0.1 kcal into cal and Ex x 10 into Ex x 1000, so a stored 100
				// becomes 10000 cal. Unused 0xFFFF fields stay -1.
				list.add(new PedometerData(date(b, o, false), u16(b, o + 3, 1), u16(b, o + 5, 1), u16(b, o + 7, 100), u16(b, o + 9, 100)));
			}
		}
		mStepData = list.toArray(new PedometerData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mStepData);
	}
}
