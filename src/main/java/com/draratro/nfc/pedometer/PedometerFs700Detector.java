/*
 * Plugs the FS-700 into Type3DeviceTagDetector: getTagClass tells the base class which tag type
 * this detector yields, and select opens the FS-700 system code on the raw Type3Tag and wraps the
 * selected tag in PedometerFs700.
 */
package com.draratro.nfc.pedometer;

import com.draratro.nfc.Type3DeviceTag;
import com.draratro.nfc.Type3DeviceTagDetector;
import com.draratro.nfc.Type3Tag;
import com.draratro.nfc.err.NfcTagException;

/**
 * [PedometerFs700Detector]<br>
 * Detects the PedometerFs700 and reads its records.
 */
public class PedometerFs700Detector extends Type3DeviceTagDetector {
	/**
	 * [PedometerFs700Detector]<br>
	 */
	public PedometerFs700Detector() {
		// One attempt by default.
		super(1);
	}

	/**
	 * [PedometerFs700Detector]<br>
	 * @param count times select and header read are tried
	 */
	public PedometerFs700Detector(int count) {
		super(count);
	}

	@Override
	protected Class getTagClass() {
		return PedometerFs700.class;
	}

	@Override
	protected Type3DeviceTag select(Type3Tag tag) throws NfcTagException {
		return new PedometerFs700(tag.select(PedometerFs700.SYSTEM_CODE));
	}
}
