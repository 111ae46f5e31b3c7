package com.ko.game.tools;

import android.view.View;

final class FlashHtmlShowTask implements Runnable {
	final FlashFetchSaveTask parentTask;
	private final String html;

	FlashHtmlShowTask(FlashFetchSaveTask parentTask,
			String html) {
		this.parentTask = parentTask;
		this.html = html;
	}

	@Override
	public final void run() {
		MiApiActivity.ab.setVisibility(View.VISIBLE);
		MiApiActivity.ab.loadDataWithBaseURL("", html,
				"text/html", "utf-8", null);
		parentTask.activity.cop = 1;
	}
}
