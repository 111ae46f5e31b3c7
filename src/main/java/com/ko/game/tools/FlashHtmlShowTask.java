/*
 * Displays the saved flash HTML in the web view and resets the activity's page level to 1, so back
 * then finishes the activity.
 */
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
		MiApiActivity.webView.setVisibility(View.VISIBLE);
		MiApiActivity.webView.loadDataWithBaseURL("", html,
				"text/html", "utf-8", null);
		parentTask.activity.pageLevel = 1;
	}
}
