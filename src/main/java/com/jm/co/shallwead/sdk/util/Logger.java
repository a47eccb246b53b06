/*
 * Writes debug messages, and errors with their stack traces, to Android's log under one fixed tag.
 */
package com.jm.co.shallwead.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class Logger {
	private static final String TAG = "ShallWeAd";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
