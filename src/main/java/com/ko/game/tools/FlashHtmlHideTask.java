/*
 * Runs on the web view's thread: makes the web view visible, loads the fetched HTML with an empty
 * base URL, then hides the loading layout.
 */
package com.ko.game.tools;

import android.view.View;

final class FlashHtmlHideTask implements Runnable {
	final FlashFetchTask parentTask;
	private final String html;

	FlashHtmlHideTask(FlashFetchTask parentTask, String html) {
		this.parentTask = parentTask;
		this.html = html;
	}

	@Override
	public final void run() {
		MiApiActivity.webView.setVisibility(View.VISIBLE);
		MiApiActivity.webView.loadDataWithBaseURL("", html,
				"text/html", "utf-8", null);
		MiApiActivity.loadingLayout.setVisibility(View.INVISIBLE);
	}
}
