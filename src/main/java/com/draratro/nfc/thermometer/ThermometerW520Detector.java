/*
 * Lets Type3DeviceTagDetector recognize the W520: getTagClass names ThermometerW520 as the tag
 * type, and select opens system code 0x8C01 and wraps the selected tag.
 */
package com.draratro.nfc.thermometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [ThermometerW520Detector]<br>
 * Detects the ThermometerW520 and reads its records.
 */
public class ThermometerW520Detector extends Type3DeviceTagDetector {
	/**
	 * [ThermometerW520Detector]<br>
	 */
	public ThermometerW520Detector() {
		// One attempt by default; the other constructor sets the count.
		super(1);
	}

	/**
	 * [ThermometerW520Detector]<br>
	 * @param count times select and header read are tried
	 */
	public ThermometerW520Detector(int count) {
		super(count);
	}

	@Override
	protected Class getTagClass() {
		return ThermometerW520.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new ThermometerW520(tag.select(ThermometerW520.SYSTEM_CODE));
	}
}
