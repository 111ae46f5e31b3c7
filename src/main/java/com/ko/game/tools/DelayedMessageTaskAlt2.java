package com.ko.game.tools;

import java.util.TimerTask;

final class DelayedMessageTaskAlt2 extends TimerTask {
	final PopupAdDialog host;
	private final String thumbnailUrl;

	DelayedMessageTaskAlt2(PopupAdDialog dialog, String thumbnailUrl) {
		this.host = dialog;
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(this.host.context, this.thumbnailUrl);
	}
}
