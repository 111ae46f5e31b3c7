package com.ko.game.tools;

import java.util.TimerTask;

final class DelayedMessageTaskAlt extends TimerTask {
	final PopupAdDialog host;
	private final String iconUrl;

	DelayedMessageTaskAlt(PopupAdDialog dialog, String iconUrl) {
		this.host = dialog;
		this.iconUrl = iconUrl;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(this.host.context, this.iconUrl);
	}
}
