/*
 * Starts an APK download: it shows a preparing notification under the given id, then starts an
 * ApkDownloadTask thread with the same notification and pending intent.
 */
package com.ko.game.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class down {

	Context context;
	private NotificationManager notificationManager;

	public down(Context context) {
		this.context = context;
		notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@SuppressWarnings("deprecation")
	public final void startDownload(String url, String appName, String id, String trackId, String packageName) {
		// A null URL returns before any notification is shown or download started.
		if (url == null) {
			return;
		}
		Notification pendingNotification = new Notification();
		pendingNotification.icon = android.R.drawable.stat_sys_download_done;
		pendingNotification.tickerText = "下载";
		Intent pendingIntents = new Intent();
		// The tap action is an empty intent flagged to reorder an existing activity to the front.
		pendingIntents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, pendingIntents, 0);
		pendingNotification.setLatestEventInfo(context, "准备下载",
				"接收数据中,即将下载" + appName,
				pendingIntent);
		// id must be a numeric string; Integer.parseInt throws NumberFormatException otherwise,
		// before the download thread starts.
		notificationManager.notify(
				Integer.parseInt(id), pendingNotification);

		new ApkDownloadTask(context, url, Integer.valueOf(id), appName,
				packageName, trackId, pendingNotification, pendingIntent).start();

	}
}
