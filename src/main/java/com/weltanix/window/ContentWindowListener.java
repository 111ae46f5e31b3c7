/*
 * Reacts to a ContentWindow page change: when AdCache reports noDisplay for the new position it
 * logs a page report, then moves the window's indicator to that position if one exists.
 */
package com.weltanix.window;

import com.weltanix.ad.EventLogger;
import com.weltanix.android.ad.AdCache;
import com.weltanix.android.ad.ContentState;

final class ContentWindowListener implements PositionListener {

	final ContentWindow window;

	ContentWindowListener(ContentWindow window) {
		this.window = window;
	}
	
	@Override
	public void onPositionChanged(int position) {
		
		if (AdCache.getInstance().getState(position) == ContentState.noDisplay) {
			EventLogger.getInstance().reportPage(position);
		}
		
		if (window.indicator != null) {
			window.indicator.setSelectedIndex(position);
		}
	}

}
