/*
 * Static wrappers that forward debug and error messages to android.util.Log under the caller's
 * tag; the private constructor blocks instances.
 */
package com.draratro.nfc.util;

import android.util.Log;

/**
 * [NfcLog]<br>
 * Log output of the NFC library.
 */
public class NfcLog {
	private NfcLog() {
	}

	/**
	 * [d]<br>
	 * Debug log.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * [e]<br>
	 * Error log.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
