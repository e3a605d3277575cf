/*
 * Tries a Polling select with the NFC Forum system code. If the tag answers, the selected tag goes
 * to callTagDetected and is returned; any library error becomes null, meaning no match.
 */
package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * [NdefType3TagDetector]<br>
 * Detects a Type 3 tag that holds NDEF (NFC Forum system code 0x12FC) and returns it as a plain
 * Type3Tag.
 */
public class NdefType3TagDetector extends NfcTagDetector {
	private static final String TAG = "NdefType3TagDetector";
	public static final int SYSTEM_CODE = 0x12fc;

	/**
	 * [NdefType3TagDetector]<br>
	 */
	public NdefType3TagDetector() {
	}

	@Override
	protected Class getTagClass() {
		return Type3Tag.class;
	}

	@Override
	protected NfcTag detect(NfcTag tag) {
		try {
			Type3Tag ndef = ((Type3Tag) tag).select(SYSTEM_CODE);
			callTagDetected(ndef);
			return ndef;
		} catch (NfcTagException e) {
			NfcLog.d(TAG, "not found:" + e);
			return null;
		}
	}
}
