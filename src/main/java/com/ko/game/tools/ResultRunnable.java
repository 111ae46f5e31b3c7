package com.ko.game.tools;

import com.weltanix.net.RequestResult;

/**
 * Runs for a result that Bota.dispatchResult hands on; nothing dispatches one.
 */
final class ResultRunnable implements Runnable {
	final Bota owner;
	final RequestResult result;

	ResultRunnable(Bota owner, RequestResult result) {
		this.owner = owner;
		this.result = result;
	}

	public final void run() {
	}
}
