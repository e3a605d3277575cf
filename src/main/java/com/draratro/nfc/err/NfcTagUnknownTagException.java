/*
 * A bare checked subclass that keeps no detail beyond its type.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagUnknownTagException]<br>
 * Reported when a tag was found that no detector could read.
 */
public class NfcTagUnknownTagException extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
