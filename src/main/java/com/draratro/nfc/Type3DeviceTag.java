/*
 * Base for health-device tags. A detector's select wraps the Type3Tag and readHeader checks the
 * model. The subclass's read then fetches every record with readRecords and decodes them with u16
 * and date. Subclasses supply only the model, the service code and the record layout. The name and
 * device ID travel through a Parcel but the record count does not, which is harmless because
 * readRecords reads the header again each time.
 */
package com.draratro.nfc;

import android.os.Parcel;

import com.draratro.nfc.err.NfcTagException;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * [Type3DeviceTag]<br>
 * FeliCa tag of a health device. Each device keeps its memory in one service: block 0 is the
 * header (model name in ASCII, bytes 0-9; record count, byte 10; device ID, bytes 11-14, big
 * endian), then come the records, laid out as each device class says. A record starts with its
 * date (year - 2000, month, day[, hour, minute]); month 0 marks an empty record. Values are 2-byte
 * big-endian fields, 0xFFFF where the device recorded none.
 */
public abstract class Type3DeviceTag extends Type3Tag {
	private String mDeviceName;
	private int mDeviceId;
	private int mCount;

	/**
	 * [Type3DeviceTag]<br>
	 * @param tag tag selected with the device's system code
	 */
	protected Type3DeviceTag(Type3Tag tag) {
		super(tag);
	}

	/**
	 * [Type3DeviceTag]<br>
	 * Reads the tag back from a Parcel.
	 */
	protected Type3DeviceTag(Parcel in) {
		super(in);
		mDeviceName = in.readString();
		mDeviceId = in.readInt();
	}

	/**
	 * [getDeviceName]<br>
	 * @return model name from the device's header
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * [getDeviceId]<br>
	 * @return device ID from the device's header
	 */
	public int getDeviceId() {
		return mDeviceId;
	}

	/**
	 * [getModel]<br>
	 * @return model name the device's header holds
	 */
	protected abstract String getModel();

	/**
	 * [getServiceCode]<br>
	 * @return service code of the device's memory
	 */
	protected abstract int getServiceCode();

	/**
	 * [read]<br>
	 * Reads the device's records into the tag.
	 */
	protected abstract void read() throws NfcTagException;

	/**
	 * [readHeader]<br>
	 * Reads block 0.
	 * @return true if it names this model
	 */
	boolean readHeader() throws NfcTagException {
		byte[] b = check(getServiceCode(), new int[] { 0 });
		// Takes bytes 0-9 as ASCII. trim drops padding spaces and zero bytes, so a padded "FS-700"
		// compares equal to the model.
		mDeviceName = new String(b, 0, 10, StandardCharsets.US_ASCII).trim();
		mCount = b[10] & 0xff;
		// The four bytes are big endian, so a first byte of 0x80 or more makes the int negative.
		mDeviceId = (b[11] & 0xff) << 24 | (b[12] & 0xff) << 16 | (b[13] & 0xff) << 8 | (b[14] & 0xff);
		return getModel().equals(mDeviceName);
	}

	/**
	 * [readRecords]<br>
	 * Reads the header, then all records from block first, split into commands of at most
	 * getMaxReadBlocks() blocks.
	 * @param first block of the first record
	 * @param recordBlocks blocks per record
	 * @return the records' bytes, 16 x recordBlocks per record
	 */
	protected byte[] readRecords(int first, int recordBlocks) throws NfcTagException {
		readHeader();
		// If getMaxReadBlocks() returns 12, then 25 one-block records give reads of blocks 1-12,
		// 13-24 and 25 into a 400-byte array. A count of 0 reads nothing and returns an empty
		// array.
		int n = mCount * recordBlocks;
		int max = getMaxReadBlocks();
		byte[] data = new byte[n * 16];
		for (int p = 0; p < n; p += max) {
			int[] blocks = new int[Math.min(max, n - p)];
			for (int i = 0; i < blocks.length; i++) {
				blocks[i] = first + p + i;
			}
			// Each command's answer is taken as 16 bytes per requested block and placed at that
			// block's offset in data.
			System.arraycopy(check(getServiceCode(), blocks), 0, data, p * 16, blocks.length * 16);
		}
		return data;
	}

	/**
	 * [u16]<br>
	 * @return the 2-byte field at off times scale, -1 for 0xFFFF
	 */
	protected static int u16(byte[] b, int off, int scale) {
		int v = (b[off] & 0xff) << 8 | (b[off + 1] & 0xff);
		// Example: bytes 0x01 0x2C give 300, or 30000 with scale 100. Bytes 0xFF 0xFF give -1
		// whatever the scale.
		return v == 0xffff ? -1 : v * scale;
	}

	/**
	 * [date]<br>
	 * @return the date of the record at off, with hour and minute if time
	 */
	protected static Calendar date(byte[] b, int off, boolean time) {
		// Calendar counts months from 0, so month byte 1 becomes Calendar month 0. Without time,
		// hour and minute are 0.
		return new GregorianCalendar(2000 + (b[off] & 0xff), (b[off + 1] & 0xff) - 1, b[off + 2] & 0xff,
				time ? b[off + 3] & 0xff : 0, time ? b[off + 4] & 0xff : 0);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(mDeviceName);
		out.writeInt(mDeviceId);
	}
}
