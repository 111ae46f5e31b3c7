/*
 * Runnable that shows the exit ad's dialog when posted to a thread.
 */
package com.ko.game.tools;

final class ExitAdRunner implements Runnable {
	final MiapiExitAd exitAd;


	ExitAdRunner(MiapiExitAd exitAd) {
		this.exitAd = exitAd;
	}

	@Override
	public final void run() {
		exitAd.showDialog();
	}
}
