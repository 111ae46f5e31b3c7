package com.ko.game.tools;

import android.util.Base64;

/**
 * Base64 of the request cipher, on one line.
 */
final class Base64Util {
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Expects input without line breaks, matching encode().
	 */
	static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
