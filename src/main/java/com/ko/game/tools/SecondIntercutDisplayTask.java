/*
 * Timer task, scheduled two seconds after an intercut fetch, that caches the after-next ad picture
 * with the shared context.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class SecondIntercutDisplayTask extends TimerTask {
	final IntercutFetchTask parentTask;
	private final String url;

	SecondIntercutDisplayTask(IntercutFetchTask parentTask, String url) {
		this.parentTask = parentTask;
		this.url = url;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(MiApiConnect.ctx, url);
	}
}
