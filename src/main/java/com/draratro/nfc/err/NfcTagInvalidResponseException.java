/*
 * Thrown by selectType3 when a Polling answer is too short or not code 1.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagInvalidResponseException]<br>
 * Reported when the tag's response is malformed.
 */
public class NfcTagInvalidResponseException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
