/*
 * Singleton writing to logcat under one fixed tag; String.valueOf turns a null message, such as a
 * Throwable without one, into the text "null".
 */
package com.obsalio.util;

import android.util.Log;

public final class Logger {

	private static final String TAG = "SDK7477";
	private static final Logger INSTANCE = new Logger();

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public void warn(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	public void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
