/*
 * Advances the scroll layout by one screen every ten seconds while the MiApiConnect dialog is
 * showing, wrapping past the last screen to the first. Once the dialog is hidden it stops
 * reposting itself.
 */
package com.renriria.interv;

import com.ko.game.tools.MiApiConnect;

final class AutoScrollTask implements Runnable
{
	final QScrollLayout layout;

	AutoScrollTask(final QScrollLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (MiApiConnect.getmDia().isShowing()) {
			layout.snapToScreen(layout.currentScreen + 1);
			layout.invalidate();
			layout.handler.postDelayed(this, 10000L);
		}
	}
}
