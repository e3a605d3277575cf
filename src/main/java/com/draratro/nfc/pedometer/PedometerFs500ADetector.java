/*
 * Selects system code 0x8E01 once and wraps the answer as a PedometerFs500A. An FS-700 answers the
 * same code but fails the model check in the header.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerFs500ADetector]<br>
 * Detects the PedometerFs500A and reads its records.
 */
public class PedometerFs500ADetector extends Type3DeviceTagDetector {
	/**
	 * [PedometerFs500ADetector]<br>
	 */
	public PedometerFs500ADetector() {
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return PedometerFs500A.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerFs500A(tag.select(PedometerFs500A.SYSTEM_CODE));
	}
}
