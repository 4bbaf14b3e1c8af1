/*
 * Static wrappers that send debug and error messages to the Android log under one fixed tag.
 */
package com.heyzap.internal;

import android.util.Log;

public class Logger {
	private static final String TAG = "Heyzap";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
