/*
 * Lets Type3DeviceTagDetector recognize the UW-201NFC: getTagClass names PedometerUw201Nfc as the
 * tag type, and select opens system code 0x8A01 and wraps the selected tag.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerUw201NfcDetector]<br>
 * Detects the PedometerUw201Nfc and reads its records.
 */
public class PedometerUw201NfcDetector extends Type3DeviceTagDetector {
	/**
	 * [PedometerUw201NfcDetector]<br>
	 */
	public PedometerUw201NfcDetector() {
		// Defaults to one attempt.
		super(1);
	}

	/**
	 * [PedometerUw201NfcDetector]<br>
	 * @param count times select and header read are tried
	 */
	public PedometerUw201NfcDetector(int count) {
		super(count);
	}

	@Override
	protected Class getTagClass() {
		return PedometerUw201Nfc.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerUw201Nfc(tag.select(PedometerUw201Nfc.SYSTEM_CODE));
	}
}
