/*
 * Thrown by stopDetect when no startDetect call is active.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagNotStartedException]<br>
 * Reported when detection is not running.
 */
public class NfcTagNotStartedException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
