/*
 * Reads UC-324NFC weight records from a Type3 tag: read fetches the one-block records after the
 * header and turns each non-empty one into a WeighingScaleData holding only weight and displayed
 * unit. The records are kept in mScaleData, returned by getScaleData, refreshed by readScaleData,
 * and carried through a Parcel after the superclass state.
 */
package com.draratro.nfc.wscale;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [WScaleUc324Nfc]<br>
 * Tag of the UC-324NFC. Memory: system code 0x8A01, service code 0x000B; block 0 is the
 * header, then one record per block and measurement: date and time (bytes 0-4), weight in 10 g (5), unit
 * shown (7: 0 kg, 1 lb).
 */
public class WScaleUc324Nfc extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8a01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "UC-324NFC";
	private WeighingScaleData[] mScaleData = new WeighingScaleData[0];

	/**
	 * [WScaleUc324Nfc]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	WScaleUc324Nfc(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [WScaleUc324Nfc]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	WScaleUc324Nfc(Parcel in) {
		super(in);
		mScaleData = (WeighingScaleData[]) in.readSerializable();
	}

	/**
	 * [getScaleData]<br>
	 * @return the records read when the tag was detected
	 */
	public WeighingScaleData[] getScaleData() {
		return mScaleData;
	}

	/**
	 * [readScaleData]<br>
	 * Reads the records again from the tag.
	 * @return the records
	 */
	public WeighingScaleData[] readScaleData() throws NfcTagException {
		// Replaces mScaleData with a fresh read, so the tag must still be reachable; read assigns
		// the field only at its end, so on NfcTagException the previous records stay.
		read();
		return mScaleData;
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
		List<WeighingScaleData> list = new ArrayList<WeighingScaleData>();
		// One block per record from block 1, so 16-byte steps.
		for (int o = 0; o < b.length; o += 16) {
			if (b[o + 1] != 0) {
				// Factor 10 turns 10 g into g, e.g. raw 6530 gives 65300 g; BMI, body fat and
				// basal metabolism are -1 because this layout has no such fields.
				list.add(new WeighingScaleData(date(b, o, true), u16(b, o + 5, 10), b[o + 7], -1, -1, -1));
			}
		}
		mScaleData = list.toArray(new WeighingScaleData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mScaleData);
	}

	public static final Creator<WScaleUc324Nfc> CREATOR = new Creator<WScaleUc324Nfc>() {
		@Override
		public WScaleUc324Nfc createFromParcel(Parcel in) {
			return new WScaleUc324Nfc(in);
		}

		@Override
		public WScaleUc324Nfc[] newArray(int size) {
			return new WScaleUc324Nfc[size];
		}
	};
}
