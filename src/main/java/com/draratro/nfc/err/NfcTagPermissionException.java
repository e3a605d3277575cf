/*
 * A bare subclass; its type is the only detail it carries.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagPermissionException]<br>
 * Reported when no permit for the FeliCa access.
 */
public class NfcTagPermissionException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
