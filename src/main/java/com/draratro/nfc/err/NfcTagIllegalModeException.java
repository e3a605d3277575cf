/*
 * Carries no message or cause; only its type tells callers what went wrong.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagIllegalModeException]<br>
 * Reported when the call does not fit the manager's state or thread.
 */
public class NfcTagIllegalModeException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
