/*
 * Writes an error message to the Android log under the given tag.
 */
package com.sonyericsson.extras.liveware.extension.calculator49;

import android.util.Log;

public class Logger {

	public static void logError(final String tag, final String message) {
		Log.e(tag, message);
	}
}
