/*
 * Thrown by transceive when no NfcF is held or it is not connected.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagNotConnectedException]<br>
 * Reported when the tag is not connected to a manager.
 */
public class NfcTagNotConnectedException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
