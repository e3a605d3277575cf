/*
 * Declares nothing of its own; its type alone names the failure.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagInvalidParamException]<br>
 * Reported when a command parameter is out of range.
 */
public class NfcTagInvalidParamException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
