/*
 * Thrown by startDetect when it is called again before stopDetect.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagAlreadyStartedException]<br>
 * Reported when detection is already running.
 */
public class NfcTagAlreadyStartedException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
