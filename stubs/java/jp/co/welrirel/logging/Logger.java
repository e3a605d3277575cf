package jp.co.welrirel.logging;

import android.util.Log;

/**
 * [Logger]<br>
 * Stand-in for the maker's logging library jp.co.welrirel.logging (not in the commit): writes to android.util.Log.
 */
public final class Logger {

	private static final String TAG = "HealthcareLib";

	private Logger() {
	}

	/** [debug]<br> @param msg message */
	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/** [error]<br> @param msg message */
	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** [error]<br> @param t exception */
	public static void error(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
