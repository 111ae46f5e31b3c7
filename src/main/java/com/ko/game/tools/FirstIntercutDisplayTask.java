/*
 * Timer task, scheduled one second after an intercut fetch succeeds, that caches the next ad
 * picture using the shared connection context.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class FirstIntercutDisplayTask extends TimerTask {
	final IntercutFetchTask parentTask;
	private final String url;

	FirstIntercutDisplayTask(IntercutFetchTask parentTask, String url) {
		this.parentTask = parentTask;
		this.url = url;
	}

	@Override
	public final void run() {

		AdUtils.cacheBitmap(MiApiConnect.ctx, url);
	}
}
