/*
 * Writes messages to the Android log at info level under the tag flat.
 */
package com.sf.flat.support.utils;

import android.util.Log;

public class LogHelper {
	public static void log(String text) {
		Log.i("flat", text);
	}
}
