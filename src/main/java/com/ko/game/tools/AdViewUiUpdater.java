/*
 * Runnable wrapper that lets the ad view's UI update be posted.
 */
package com.ko.game.tools;

final class AdViewUiUpdater implements Runnable {
	final AdView adView;

	AdViewUiUpdater(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void run() {
		adView.updateResultsInUi();
	}
}
