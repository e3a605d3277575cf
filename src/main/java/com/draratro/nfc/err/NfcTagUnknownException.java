/*
 * Declares no fields, so it holds no detail beyond its type.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagUnknownException]<br>
 * Reported when the FeliCa chip reported an unknown error.
 */
public class NfcTagUnknownException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
