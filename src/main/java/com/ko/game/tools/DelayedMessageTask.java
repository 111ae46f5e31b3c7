package com.ko.game.tools;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
	final PopupAdDialog host;
	private final String bannerUrl;

	DelayedMessageTask(PopupAdDialog dialog, String bannerUrl) {
		this.host = dialog;
		this.bannerUrl = bannerUrl;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(this.host.context, this.bannerUrl);
	}
}
