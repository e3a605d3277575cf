/*
 * Lets Type3DeviceTagDetector recognize the UW-101NFC: getTagClass names PedometerUw101Nfc as the
 * tag type, and select opens system code 0x8A01 on the raw tag before wrapping it.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerUw101NfcDetector]<br>
 * Detects the PedometerUw101Nfc and reads its records.
 */
public class PedometerUw101NfcDetector extends Type3DeviceTagDetector {
	/**
	 * [PedometerUw101NfcDetector]<br>
	 */
	public PedometerUw101NfcDetector() {
		// One attempt only.
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return PedometerUw101Nfc.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerUw101Nfc(tag.select(PedometerUw101Nfc.SYSTEM_CODE));
	}
}
