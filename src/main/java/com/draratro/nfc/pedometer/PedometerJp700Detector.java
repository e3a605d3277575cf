/*
 * Lets Type3DeviceTagDetector recognize the JP-700: getTagClass names PedometerJp700 as the tag
 * type, and select opens its system code and wraps the result.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerJp700Detector]<br>
 * Detects the PedometerJp700 and reads its records.
 */
public class PedometerJp700Detector extends Type3DeviceTagDetector {
	/**
	 * [PedometerJp700Detector]<br>
	 */
	public PedometerJp700Detector() {
		// A single attempt; this detector has no constructor taking a count.
		super(1);
	}

	@Override
	protected Class getTagClass() {
		return PedometerJp700.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerJp700(tag.select(PedometerJp700.SYSTEM_CODE));
	}
}
