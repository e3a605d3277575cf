/*
 * Thrown when connecting loses the tag, or when every transceive attempt does.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagTimeoutException]<br>
 * Reported when the tag did not answer in time or was lost.
 */
public class NfcTagTimeoutException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
