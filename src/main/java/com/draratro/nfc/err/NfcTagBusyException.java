/*
 * Carries no message or cause; callers tell failures apart by type.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagBusyException]<br>
 * Reported when the FeliCa chip is used by another application.
 */
public class NfcTagBusyException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
