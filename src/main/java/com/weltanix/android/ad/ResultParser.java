package com.weltanix.android.ad;

import org.json.JSONObject;

/**
 * Reads the "state" of an answer.
 */
public final class ResultParser {

	/**
	 * "error" for anything that is not JSON with a state.
	 */
	public static String parse(String json) {
		// Any exception, including a missing state, yields "error" rather than propagating.
		try {
			return new JSONObject(json).getString("state");
		} catch (Exception e) {
			return "error";
		}
	}
}
