/*
 * Updates the download notification from messages sent by the timer task. what=0 refreshes the
 * text with the current percent, and what=1 switches the title to completed and points the
 * notification at the downloaded APK in the package installer.
 */
package com.ko.game.tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class ProgressHandler extends Handler {
    final ApkDownloadTask task;

    ProgressHandler(ApkDownloadTask downloadTask)
    {
        super();
        task = downloadTask;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        case 0:
            // Reads task.progress directly, so the dotted text in message.obj is not shown.
            task.progressNotification.setLatestEventInfo(task.context, "正在下载 " + task.appName + ".apk", "下载已经完成:" + task.progress + "%", task.contentIntent);
            // Same id as the "preparing" notification, so each update replaces the previous one.
            task.notificationManager.notify(Integer.parseInt(task.notificationId), task.progressNotification);
            return;
        case 1:
            Intent intent1 = new Intent();
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent1.setAction(Intent.ACTION_VIEW);
            intent1.setDataAndType(Uri.fromFile(new File(task.saveDir +
                            File.separator + task.appName + ".apk")),
                    "application/vnd.android.package-archive");//设置要下载的apk路径
            // setFlags replaces the flags added above, so only reorder-to-front remains on this
            // intent.
            intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            task.contentIntent = PendingIntent.getActivity(task.context, 0, intent1, 0);
            task.progressNotification.setLatestEventInfo(task.context, "下载完成 " + task.appName + ".apk", "下载已经完成:" + task.progress + "%", task.contentIntent);
            task.notificationManager.notify(Integer.parseInt(task.notificationId), task.progressNotification);
            break;
        }
    }
}
