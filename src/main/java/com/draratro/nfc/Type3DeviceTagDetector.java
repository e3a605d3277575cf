/*
 * Tries select and the header read up to count times. An error leads to another try, but a header
 * naming another model ends at once with null. Only a matched tag goes to callTagDetected and is
 * then read; a read error goes to the tag's callErrorOccurred and the result is null.
 */
package com.draratro.nfc;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * [Type3DeviceTagDetector]<br>
 * Detects one health device: selects its system code, checks the model in its header, announces
 * the tag and reads its records. An error before the announcement means no match; one after it
 * reaches the listener.
 */
public abstract class Type3DeviceTagDetector extends NfcTagDetector {
	private static final String TAG = "Type3DeviceTagDetector";
	private final int mCount;

	/**
	 * [Type3DeviceTagDetector]<br>
	 * @param count times select and header read are tried
	 */
	protected Type3DeviceTagDetector(int count) {
		// At least one attempt is needed, or detect would never select anything.
		if (count < 1) {
			throw new IllegalArgumentException();
		}
		mCount = count;
	}

	/**
	 * [select]<br>
	 * @return the tag selected with the device's system code, as the device's tag class
	 */
	protected abstract Type3DeviceTag select(Type3Tag tag) throws NfcTagException;

	@Override
	protected NfcTag detect(NfcTag tag) {
		Type3DeviceTag device = null;
		for (int i = 0; i < mCount && device == null; i++) {
			try {
				device = select((Type3Tag) tag);
				if (!device.readHeader()) {
					return null;
				}
			} catch (NfcTagException e) {
				NfcLog.d(TAG, "not found:" + getTagClass().getSimpleName() + ":" + e);
				// Reset so the loop condition makes another try.
				device = null;
			}
		}
		if (device == null) {
			return null;
		}
		callTagDetected(device);
		try {
			device.read();
			return device;
		} catch (NfcTagException e) {
			device.callErrorOccurred(e);
			return null;
		}
	}
}
