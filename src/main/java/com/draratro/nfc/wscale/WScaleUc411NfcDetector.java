/*
 * Configures UC-411NFC detection for one user: the personal data block is built up front and
 * handed to every WScaleUc411Nfc that select creates after opening system code 0x8A01.
 */
package com.draratro.nfc.wscale;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [WScaleUc411NfcDetector]<br>
 * Detects the WScaleUc411Nfc, writes the user's personal data and reads the user slot's records.
 */
public class WScaleUc411NfcDetector extends Type3DeviceTagDetector {
	private final byte[] mPersonal;

	/**
	 * [WScaleUc411NfcDetector]<br>
	 * @param mode 1 read the records, 0 only write the personal data (to clear a slot)
	 * @param slot user slot 1-4, 0 unset
	 * @param height height in 0.1 cm
	 * @param age age
	 * @param isMan true for a man
	 * @throws IllegalArgumentException if a value is out of range
	 */
	public WScaleUc411NfcDetector(int mode, int slot, int height, int age, boolean isMan) {
		super(1);
		// Built here, so an out-of-range value throws IllegalArgumentException when the detector
		// is made, not during a scan.
		mPersonal = WScaleUc411Nfc.personalData(mode, slot, height, age, isMan);
	}

	@Override
	protected Class getTagClass() {
		return WScaleUc411Nfc.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new WScaleUc411Nfc(tag.select(WScaleUc411Nfc.SYSTEM_CODE), mPersonal);
	}
}
