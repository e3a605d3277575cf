/*
 * Decodes the FS-700's daily records into PedometerFs700Data. These records extend the shared
 * pedometer layout with active calories and burning minutes. The FS-700 shares system code 0x8E01
 * with the FS-500A, so only the model name in the header tells them apart. Records are read once
 * at detection and carried through the Parcel after the base data.
 */
package com.draratro.nfc.pedometer;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [PedometerFs700]<br>
 * Tag of the FS-700. Memory: system code 0x8E01, service code 0x000B; block 0 is the
 * header, then one record per block and day: date (bytes 0-2), steps (3), active steps (5),
 * calories in 0.1 kcal (7), Ex x 10 (9),
 * active calories in 0.1 kcal (11), burning minutes (13).
 */
public class PedometerFs700 extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8e01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "FS-700";
	/**
	 * Typed as PedometerData[] while holding PedometerFs700Data entries; the cast after
	 * readSerializable relies on array covariance.
	 */
	private PedometerData[] mStepData = new PedometerFs700Data[0];

	/**
	 * [PedometerFs700]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	PedometerFs700(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [PedometerFs700]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	PedometerFs700(Parcel in) {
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
		byte[] b = readRecords(1, 1);
		List<PedometerFs700Data> list = new ArrayList<PedometerFs700Data>();
		for (int o = 0; o < b.length; o += 16) {
			// A 0 month byte marks an unused day, which is skipped.
			if (b[o + 1] != 0) {
				// Active calories use scale 100 like calories, giving cal, and burning minutes
				// keep scale 1.
				list.add(new PedometerFs700Data(date(b, o, false), u16(b, o + 3, 1), u16(b, o + 5, 1), u16(b, o + 7, 100), u16(b, o + 9, 100), u16(b, o + 11, 100), u16(b, o + 13, 1)));
			}
		}
		mStepData = list.toArray(new PedometerFs700Data[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mStepData);
	}

	public static final Creator<PedometerFs700> CREATOR = new Creator<PedometerFs700>() {
		@Override
		public PedometerFs700 createFromParcel(Parcel in) {
			return new PedometerFs700(in);
		}

		@Override
		public PedometerFs700[] newArray(int size) {
			return new PedometerFs700[size];
		}
	};
}
