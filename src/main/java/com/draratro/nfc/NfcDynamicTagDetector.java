/*
 * Selects with the wildcard system code and passes any answering tag to callTagDetected. It always
 * returns null, so it never counts as having read a tag, and select errors are only logged.
 */
package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * [NfcDynamicTagDetector]<br>
 * Detects any FeliCa tag (wildcard system code 0xFFFF) and announces it. It reads nothing, so a
 * tag that no earlier detector read ends the pass as an unknown tag.
 */
public class NfcDynamicTagDetector extends NfcTagDetector {
	private static final String TAG = "NfcDynamicTagDetector";
	public static final int SYSTEM_CODE = 0xffff;

	/**
	 * [NfcDynamicTagDetector]<br>
	 */
	public NfcDynamicTagDetector() {
	}

	@Override
	protected Class getTagClass() {
		return Type3Tag.class;
	}

	@Override
	protected NfcTag detect(NfcTag tag) {
		try {
			callTagDetected(((Type3Tag) tag).select(SYSTEM_CODE));
		} catch (NfcTagException e) {
			NfcLog.d(TAG, "not found:" + e);
		}
		return null;
	}
}
