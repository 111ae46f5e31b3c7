package com.ko.game.tools;

import android.widget.Toast;

final class StartToastRunnable implements Runnable {
	final ApkDownloader2 downloader;

	StartToastRunnable(ApkDownloader2 downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		Toast.makeText(downloader.context, "应用已经开始下载", Toast.LENGTH_LONG)
				.show();
	}
}
