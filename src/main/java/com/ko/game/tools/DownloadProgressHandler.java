/*
 * Updates the downloader's status-bar notification on the handler's thread, reading and writing
 * BannerApkDownloader fields directly. Message 0 refreshes the text with the current percentage.
 * Message 1 builds an install PendingIntent for the downloaded APK and posts a "finished"
 * notification.
 */
package com.ko.game.tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadProgressHandler extends Handler
{
	final BannerApkDownloader owner;

	DownloadProgressHandler(BannerApkDownloader owner)
	{
		this.owner = owner;
	}

	@SuppressWarnings("deprecation") @Override public void handleMessage(
			Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:
				// Shows owner.progress as it is when the message is handled, not msg.obj.
				owner.progressNotification.setLatestEventInfo(owner.context, "正在下载 "
						+ owner.appName + ".apk", "下载已经完成:" + owner.progress + "%",
						owner.installIntent);
				owner.notificationManager.notify(Integer.valueOf(owner.notificationId),
						owner.progressNotification);
				break;
			case 1:
				// 安装程序,在新的task前面启动
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri
								.fromFile(new File(owner.downloadDir + File.separator
										+ owner.appName + ".apk")),
						"application/vnd.android.package-archive");

				intent
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Replaces owner.installIntent so that tapping the notification opens the
				// installer for downloadDir/appName.apk.
				owner.installIntent = PendingIntent
						.getActivity(owner.context, 0, intent, 0);

				owner.progressNotification.setLatestEventInfo(owner.context, "下载完成 "
						+ owner.appName + ".apk", "下载已经完成:" + owner.progress + "%",
						owner.installIntent);
				// Posting under the same notification id replaces the progress entry rather than
				// adding a new one.
				owner.notificationManager.notify(Integer.valueOf(owner.notificationId), owner.progressNotification);

				break;
		}
	}
}
