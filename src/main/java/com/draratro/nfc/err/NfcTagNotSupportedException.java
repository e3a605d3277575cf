/*
 * Thrown when the phone has no NFC adapter or a tag lacks NfcF.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagNotSupportedException]<br>
 * Reported when the phone does not support this NFC path.
 */
public class NfcTagNotSupportedException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
