/*
 * Receives the newly selected position; ContentWindowListener implements it.
 */
package com.weltanix.window;

public interface PositionListener {
	public void onPositionChanged(int position);
}
