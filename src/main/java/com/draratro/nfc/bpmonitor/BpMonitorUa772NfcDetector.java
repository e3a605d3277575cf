/*
 * Selects system code 0x8A01 once, since super(1) allows a single try. It wraps the answer as a
 * BpMonitorUa772Nfc so the base detector can check the header and read the records.
 */
package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [BpMonitorUa772NfcDetector]<br>
 * Detects the BpMonitorUa772Nfc and reads its records.
 */
public class BpMonitorUa772NfcDetector extends Type3DeviceTagDetector {
	/**
	 * [BpMonitorUa772NfcDetector]<br>
	 */
	public BpMonitorUa772NfcDetector() {
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return BpMonitorUa772Nfc.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new BpMonitorUa772Nfc(tag.select(BpMonitorUa772Nfc.SYSTEM_CODE));
	}
}
