package com.weltanix.android.ad;

/**
 * Whether a grid item's display stat is unsent, on its way, or sent.
 */
public enum ContentState {
	/**
	 * Declared in lifecycle order: unsent, then in flight, then sent.
	 */
	noDisplay, waitDisplay, yesDisplay
}
