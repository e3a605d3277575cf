/*
 * Carries nothing beyond its type, so handlers branch on the class.
 */
package com.draratro.nfc.err;

/**
 * [NfcTagStatusFlag1Exception]<br>
 * Reported when the tag answered with an error status flag.
 */
public class NfcTagStatusFlag1Exception extends NfcTagException {
	private static final long serialVersionUID = 1L;
}
