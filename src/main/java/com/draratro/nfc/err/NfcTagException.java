/*
 * Checked, so every method that declares it makes callers handle library failures.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagException]<br>
 * Base of the errors the NFC library reports; each subclass names one cause.
 */
public class NfcTagException extends Exception {
	private static final long serialVersionUID = 1L;
}
