package com.renriria.interv;

import android.widget.Scroller;

import com.ko.game.tools.MiApiConnect;

final class AutoScrollTask implements Runnable
{
	final QScrollLayout layout;

	private AutoScrollTask(final QScrollLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		final Scroller scroller = layout.scroller;
		if (MiApiConnect.getmDia().isShowing()) {
			layout.snapToScreen(layout.currentScreen + 1);
			layout.invalidate();
			layout.handler.postDelayed(this, 10000L);
		}
	}

	AutoScrollTask(final QScrollLayout layout, final byte flag) {
		this(layout);
	}
}
