package com.weltanix.ad2;

import android.util.Log;

/**
 * Debug log of the custom-ad part.
 */
public final class DigLog {
	/**
	 * Writes at debug level under the given tag; the message is passed on unchanged.
	 */
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
