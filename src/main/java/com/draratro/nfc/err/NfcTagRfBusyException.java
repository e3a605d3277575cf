/*
 * No message or cause is attached; catch it by type.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagRfBusyException]<br>
 * Reported when the FeliCa RF is in use.
 */
public class NfcTagRfBusyException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
