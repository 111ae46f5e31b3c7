/*
 * A timer task that, when run, has AdUtils cache the picture at its URL using the host dialog's
 * context.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class PopupPreloadPicTaskA extends TimerTask {
	final PopupAdDialog host;
	private final String picUrl;

	PopupPreloadPicTaskA(PopupAdDialog dialog, String picUrl) {
		this.host = dialog;
		this.picUrl = picUrl;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(this.host.context, this.picUrl);
	}
}
