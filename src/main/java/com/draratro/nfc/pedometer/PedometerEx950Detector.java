/*
 * Selects system code 0x8B01 and wraps the answer as a PedometerEx950 for the base detector to
 * check and read.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerEx950Detector]<br>
 * Detects the PedometerEx950 and reads its records.
 */
public class PedometerEx950Detector extends Type3DeviceTagDetector {
	/**
	 * [PedometerEx950Detector]<br>
	 */
	public PedometerEx950Detector() {
		// One attempt only: a failed select or header read ends detection with null.
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return PedometerEx950.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerEx950(tag.select(PedometerEx950.SYSTEM_CODE));
	}
}
