/*
 * Handler that turns ProgressTask messages into notification updates, reading the downloader's
 * shared progress, app name and ids. Message 0 refreshes the in-progress text. Message 1 replaces
 * the tap action with an intent that opens the downloaded APK in the package installer, then shows
 * the finished text.
 */
package com.ko.game.tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class CustomAdDownloadHandler extends Handler {
	final CustomAdApkDownloader downloader;

	CustomAdDownloadHandler(CustomAdApkDownloader downloader) {
		this.downloader = downloader;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			downloader.downloadNotification
					.setLatestEventInfo(
							downloader.context,
							"正在下载 " + downloader.appName + ".apk",
							"下载已经完成:" + downloader.progress + "%", downloader.contentIntent);
			// Reusing the ad id as the notification id replaces the existing notification.
			downloader.notificationManager
					.notify(Integer.parseInt(downloader.adId), downloader.downloadNotification);
			break;
		case 1:
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent
					.setDataAndType(
							Uri.fromFile(new File(downloader.saveDir + File.separator
									+ downloader.appName + ".apk")),
							"application/vnd.android.package-archive");
			// setFlags overwrites the two flags added above, leaving only
			// FLAG_ACTIVITY_REORDER_TO_FRONT on the intent.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			downloader.contentIntent = PendingIntent.getActivity(downloader.context,
					0, installIntent, 0);
			downloader.downloadNotification
					.setLatestEventInfo(
							downloader.context,
							"下载完成 " + downloader.appName + ".apk",
							"下载已经完成:" + downloader.progress + "%", downloader.contentIntent);
			downloader.notificationManager
					.notify(Integer.parseInt(downloader.adId),
							downloader.downloadNotification);

			break;

		}
	}
}
