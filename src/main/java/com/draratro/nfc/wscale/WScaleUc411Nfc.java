/*
 * Talks to a UC-411NFC body composition scale with several user slots. A detector builds the
 * personal data block with personalData and passes it in; read first writes that block to the tag,
 * then, in read mode, collects the two-block records of the chosen slot, or of every slot when it
 * is 0, as WScaleUc411NfcData. clearMemory overwrites one slot's records with zeros, and the
 * records cross a Parcel after the superclass state.
 */
package com.draratro.nfc.wscale;

import android.os.Parcel;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

import java.util.ArrayList;
import java.util.List;

/**
 * [WScaleUc411Nfc]<br>
 * Tag of the UC-411NFC. Memory: system code 0x8A01, service code 0x0009 (read/write); block 0 is
 * the header, block 1 the personal data the phone writes (user slot, 0 unset; height in 0.1 cm,
 * 2 bytes; age; sex, 1 man 0 woman; mode, 1 read 0 clear), then one record per two blocks and
 * measurement: date and time (bytes 0-4), user slot (5), weight in 10 g (6), body fat in 0.1 %
 * (8), BMI x 10 (10), basal metabolism in kcal (12), impedance in 0.1 ohm (14), muscle (16) and
 * body water (18) in 10 g.
 */
public class WScaleUc411Nfc extends Type3DeviceTag {
	public static final int SYSTEM_CODE = 0x8a01;
	public static final int SERVICE_CODE = 0x0009;
	public static final String MODEL = "UC-411NFC";
	/**
	 * Highest slot number personalData accepts; slot 0 means no slot is set.
	 */
	public static final int MAX_SLOT = 4;
	private static final int PERSONAL_BLOCK = 1;
	/**
	 * Records start here, after the header and the personal block.
	 */
	private static final int FIRST_RECORD = 2;
	private WeighingScaleData[] mScaleData = new WScaleUc411NfcData[0];
	/**
	 * Written to PERSONAL_BLOCK by read; byte 0 is the slot, byte 5 the mode.
	 */
	private byte[] mPersonal;

	/**
	 * [WScaleUc411Nfc]<br>
	 * @param tag tag selected with SYSTEM_CODE
	 * @param personal personal data block to write, see personalData
	 */
	WScaleUc411Nfc(Type3Tag tag, byte[] personal) {
		super(tag);
		mPersonal = personal;
	}

	/**
	 * [WScaleUc411Nfc]<br>
	 * Reads the tag and its records back from a Parcel.
	 */
	WScaleUc411Nfc(Parcel in) {
		super(in);
		mScaleData = (WeighingScaleData[]) in.readSerializable();
	}

	/**
	 * [personalData]<br>
	 * Builds the personal data block.
	 * @param mode 1 read the records, 0 only write the personal data (to clear a slot)
	 * @param slot user slot 1-MAX_SLOT, 0 unset
	 * @param height height in 0.1 cm
	 * @param age age
	 * @param isMan true for a man
	 * @throws IllegalArgumentException if a value is out of range
	 */
	static byte[] personalData(int mode, int slot, int height, int age, boolean isMan) {
		// Rejects values that would not fit their bytes, e.g. age 300 or height 70000.
		if (mode < 0 || mode > 1 || slot < 0 || slot > MAX_SLOT || height < 0 || height > 0xffff || age < 0 || age > 0xff) {
			throw new IllegalArgumentException();
		}
		// Height goes big-endian over bytes 1-2, e.g. 1705 (170.5 cm) gives 0x06, 0xA9; the rest
		// of the 16-byte block stays zero.
		return new byte[] { (byte) slot, (byte) (height >> 8), (byte) height, (byte) age, (byte) (isMan ? 1 : 0), (byte) mode,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * [getScaleData]<br>
	 * @return the records (WScaleUc411NfcData) of the user slot read when the tag was detected
	 */
	public WeighingScaleData[] getScaleData() {
		return mScaleData;
	}

	/**
	 * [clearMemory]<br>
	 * Clears the records of one user slot by writing empty records over them.
	 * @param slot user slot
	 */
	public void clearMemory(int slot) throws NfcTagException {
		byte[] b = readRecords(FIRST_RECORD, 2);
		List<Integer> blocks = new ArrayList<Integer>();
		for (int o = 0; o < b.length; o += 32) {
			if (b[o + 1] != 0 && b[o + 5] == slot) {
				// Byte offset o divided by 16 gives the block index relative to FIRST_RECORD, e.g.
				// the record at o = 32 occupies blocks 4 and 5.
				blocks.add(FIRST_RECORD + o / 16);
				blocks.add(FIRST_RECORD + o / 16 + 1);
			}
		}
		int max = getMaxWriteBlocks();
		// Writes in batches of at most getMaxWriteBlocks; with a limit of 8 and 10 blocks, the
		// calls cover 8 and then 2. Zeroed blocks have byte 1 zero, so later reads skip them.
		for (int p = 0; p < blocks.size(); p += max) {
			int[] list = new int[Math.min(max, blocks.size() - p)];
			for (int i = 0; i < list.length; i++) {
				list[i] = blocks.get(p + i);
			}
			update(SERVICE_CODE, list, new byte[list.length * 16]);
		}
	}

	@Override
	protected String getModel() {
		return MODEL;
	}

	@Override
	protected int getServiceCode() {
		return SERVICE_CODE;
	}

	/**
	 * [read]<br>
	 * Writes the personal data, then in mode 1 reads the records of its user slot (of all slots
	 * while the slot is unset).
	 */
	@Override
	protected void read() throws NfcTagException {
		// Written before any read, in both modes.
		update(SERVICE_CODE, new int[] { PERSONAL_BLOCK }, mPersonal);
		// Mode 0 stops here and leaves mScaleData as it was.
		if (mPersonal[5] == 0) {
			return;
		}
		byte[] b = readRecords(FIRST_RECORD, 2);
		List<WScaleUc411NfcData> list = new ArrayList<WScaleUc411NfcData>();
		for (int o = 0; o < b.length; o += 32) {
			// Slot 0 in the personal block keeps the records of every slot.
			if (b[o + 1] != 0 && (mPersonal[0] == 0 || b[o + 5] == mPersonal[0])) {
				// Offsets follow the layout, not the argument order: BMI comes from byte 10 and
				// body fat from byte 8. Basal metabolism uses factor 1000 (kcal to cal), and
				// weight, muscle and water use factor 10 (10 g to g); units is always 0.
				list.add(new WScaleUc411NfcData(date(b, o, true), u16(b, o + 6, 10), 0, u16(b, o + 10, 1), u16(b, o + 8, 1),
						u16(b, o + 12, 1000), u16(b, o + 16, 10), u16(b, o + 18, 10), u16(b, o + 14, 1), b[o + 5]));
			}
		}
		mScaleData = list.toArray(new WScaleUc411NfcData[0]);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeSerializable(mScaleData);
	}

	public static final Creator<WScaleUc411Nfc> CREATOR = new Creator<WScaleUc411Nfc>() {
		@Override
		public WScaleUc411Nfc createFromParcel(Parcel in) {
			return new WScaleUc411Nfc(in);
		}

		@Override
		public WScaleUc411Nfc[] newArray(int size) {
			return new WScaleUc411Nfc[size];
		}
	};
}
