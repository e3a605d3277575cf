/*
 * Lets Type3DeviceTagDetector recognize the UC-324NFC: getTagClass names WScaleUc324Nfc as the tag
 * type, and select opens system code 0x8A01 and wraps the result.
 */
package com.draratro.nfc.wscale;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [WScaleUc324NfcDetector]<br>
 * Detects the WScaleUc324Nfc and reads its records.
 */
public class WScaleUc324NfcDetector extends Type3DeviceTagDetector {
	/**
	 * [WScaleUc324NfcDetector]<br>
	 */
	public WScaleUc324NfcDetector() {
		// Single attempt; no constructor takes a count.
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return WScaleUc324Nfc.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new WScaleUc324Nfc(tag.select(WScaleUc324Nfc.SYSTEM_CODE));
	}
}
