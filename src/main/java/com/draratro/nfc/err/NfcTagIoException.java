/*
 * Thrown when NfcF connect, close or transceive fail, other than by tag loss.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagIoException]<br>
 * Reported when communication with the tag or the chip failed.
 */
public class NfcTagIoException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
