/*
 * A timer task that, when run, hands its picture URL and the host dialog's context to
 * AdUtils.cacheBitmap.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class PopupPreloadPicTaskC extends TimerTask {
	final PopupAdDialog host;
	private final String picUrl;

	PopupPreloadPicTaskC(PopupAdDialog dialog, String picUrl) {
		this.host = dialog;
		this.picUrl = picUrl;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(this.host.context, this.picUrl);
	}
}
