/*
 * A bare subclass: no message and no cause, just its type.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagNoResourcesException]<br>
 * Reported when the FeliCa service could not be bound or activated.
 */
public class NfcTagNoResourcesException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
