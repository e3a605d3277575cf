/*
 * Decodes the UA-772NFC's memory. Records start at block 1, one block each, and read keeps every
 * record whose month byte is not 0 as a BpMonitorUa772NfcData. The records are read when the
 * detector calls read, kept for getBloodPressureData, and serialized into the Parcel after the
 * base tag's data.
 */
package com.draratro.nfc.bpmonitor;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [BpMonitorUa772Nfc]<br>
 * Tag of the UA-772NFC. Memory: system code 0x8A01, service code 0x000B; block 0 is the
 * header, then one record per block and measurement: date and time (bytes 0-4), systolic (5),
 * diastolic (7) and mean arterial pressure (9) in mmHg, pulse rate per minute (11).
 */
public class BpMonitorUa772Nfc extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8a01;
	public static final int SERVICE_CODE = 0x000b;
	public static final String MODEL = "UA-772NFC";
	/**
	 * Starts empty so getBloodPressureData does not return null before read runs.
	 */
	private BloodPressureData[] mBloodPressureData = new BpMonitorUa772NfcData[0];

	/**
	 * [BpMonitorUa772Nfc]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 */
	BpMonitorUa772Nfc(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [BpMonitorUa772Nfc]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	BpMonitorUa772Nfc(Parcel in) {
		super(in);
		// The stored array is a BpMonitorUa772NfcData[]. The cast to BloodPressureData[] accepts
		// it because Java arrays are covariant.
		mBloodPressureData = (BloodPressureData[]) in.readSerializable();
	}

	/**
	 * [getBloodPressureData]<br>
	 * @return the records read when the tag was detected
	 */
	public BloodPressureData[] getBloodPressureData() {
		return mBloodPressureData;
	}

	/**
	 * [readBloodPressureData]<br>
	 * Reads the records again from the tag.
	 * @return the records
	 */
	public BloodPressureData[] readBloodPressureData() throws NfcTagException {
		read();
		return mBloodPressureData;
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
		List<BpMonitorUa772NfcData> list = new ArrayList<BpMonitorUa772NfcData>();
		for (int o = 0; o < b.length; o += 16) {
			// Byte o+1 is the month, and 0 marks an empty slot. Empty slots are skipped, so the
			// result can be shorter than the record count.
			if (b[o + 1] != 0) {
				// Scale 1 keeps mmHg and per-minute values as stored, and an 0xFFFF field arrives
				// as -1.
				list.add(new BpMonitorUa772NfcData(date(b, o, true), u16(b, o + 5, 1), u16(b, o + 7, 1), u16(b, o + 9, 1), u16(b, o + 11, 1)));
			}
		}
		mBloodPressureData = list.toArray(new BpMonitorUa772NfcData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mBloodPressureData);
	}

	public static final Creator<BpMonitorUa772Nfc> CREATOR = new Creator<BpMonitorUa772Nfc>() {
		@Override
		public BpMonitorUa772Nfc createFromParcel(Parcel in) {
			return new BpMonitorUa772Nfc(in);
		}

		@Override
		public BpMonitorUa772Nfc[] newArray(int size) {
			return new BpMonitorUa772Nfc[size];
		}
	};
}
