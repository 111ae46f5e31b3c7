/*
 * Shows a long toast in the downloader's context when a download begins; the downloader posts it
 * through its handler so it runs on a looper thread.
 */
package com.ko.game.tools;

import android.widget.Toast;

final class StartToastRunnable implements Runnable {
	final CustomAdApkDownloader downloader;

	StartToastRunnable(CustomAdApkDownloader downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		Toast.makeText(downloader.context, "应用已经开始下载", Toast.LENGTH_LONG)
				.show();
	}
}
