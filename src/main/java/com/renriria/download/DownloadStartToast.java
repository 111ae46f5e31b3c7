/*
 * Shows a long toast saying the app download has started, using the owning AppDownloader's
 * context.
 */
package com.renriria.download;

import android.widget.Toast;

final class DownloadStartToast implements Runnable {

	final AppDownloader owner;

	DownloadStartToast(AppDownloader appDownloader) {
		owner = appDownloader;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
