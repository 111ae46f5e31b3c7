/*
 * Handler that redraws the download notification for the owning AppDownloader, using the ad id
 * parsed as an int as the notification id, so each ad has one notification. Message 0 refreshes
 * the in-progress text with the current percentage. Message 1 swaps in a pending intent that opens
 * the saved "<appName>.apk" for installation and shows the finished text. ProgressUpdateTask sends
 * both.
 */
package com.renriria.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class NotificationHandler extends Handler {

	
	final AppDownloader owner;

	NotificationHandler(AppDownloader appDownloader) {
		owner = appDownloader;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			owner.notification.setLatestEventInfo(owner.context, "正在下载 " + owner.appName, "下载已经完成:" + owner.progress + "%", owner.pendingIntent);		
				// Integer.parseInt throws NumberFormatException for a non-numeric ad id, so the ad
				// id must be numeric.
				owner.notificationManager.notify(Integer.parseInt(owner.adId), owner.notification);
			break;
		case 1:
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction(Intent.ACTION_VIEW);
            // This path has to match where AppDownloader saved the apk, built from saveDir and
            // appName.
            Uri uri = Uri.fromFile(new File(owner.saveDir + File.separator + owner.appName + ".apk"));
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
	    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            owner.pendingIntent = PendingIntent.getActivity(owner.context, 0, intent,0);
					owner.notification.setLatestEventInfo(owner.context, "下载完成 " + owner.appName + ".apk", "下载已经完成:" + owner.progress + "%", owner.pendingIntent);
				owner.notificationManager.notify(Integer.parseInt(owner.adId), owner.notification);
			break;
		}
	}
}
