/*
 * Makes the popup's close button visible when run, doing nothing while the button is still null.
 */
package com.ko.game.tools;

import android.view.View;

final class ShowBannerRunnable implements Runnable {
	final PopupAdDialog host;

	ShowBannerRunnable(PopupAdDialog dialog) {
		this.host = dialog;
	}

	@Override
	public final void run() {
		if (this.host.closeButton != null)
			this.host.closeButton.setVisibility(View.VISIBLE);
	}
}
