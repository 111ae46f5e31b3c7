/*
 * Carries out the click on an intercut ad, through one of three paths. The click stat is always
 * sent first on a new thread. If the app is installed, it is launched and an "actived" stat is
 * sent. If the APK file exists and a "pop" entry is stored for the package, the installer is
 * opened. Otherwise a download starts, at most once per minute per package, with a notification
 * and an ApkDownloader. Every branch reads MiApiConnect.ctx, so that context must be set before a
 * click.
 */
package com.renriria.interv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ko.game.tools.ApkDownloader;
import com.ko.game.tools.AdUtils;
import com.ko.game.tools.InstallCheckTask;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.PreferenceStore;
import com.ko.game.tools.SharedPrefs;

import java.io.File;
import java.util.Timer;

public final class AdActionHandler {
    /**
     * Replaced with the system notification service each time a download starts.
     */
    private static NotificationManager notificationManager;

    /**
     * adId must parse as an int when a download starts, because it is used as the notification id
     * and the ApkDownloader id.
     */
    static void handleAdAction(String adId, String appName, String packageName, String downloadUrl, String trackId) {
        // The install state is read once, before the click report starts, and chooses the path for
        // the rest of the method.
        boolean installed = AdUtils.isPackageInstalled(MiApiConnect.ctx, packageName);

        // Report the click
        new Thread(new ClickStatReporter(adId, trackId)).start();

        if (installed) {
            Intent launchIntent = MiApiConnect.ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MiApiConnect.ctx.startActivity(launchIntent);
            new Thread(new ActivedStatReporter(adId, trackId)).start();
            // The ad dialog is closed only after the launch and the actived report have started.
            MiApiConnect.canceldialog();
            return;
        }

        SharedPrefs prefAppStats = new SharedPrefs(MiApiConnect.ctx, "miapipAppStats");
        // Time the last download of this package started, kept under packageName + "pdStart" in
        // the "miapipAppStats" prefs.
        long lastDownloadTime = prefAppStats.getLong(packageName + "pdStart");
        boolean canDownload = true;

        // Both checks must hold: an APK file for appName, and a non-null "pop" + packageName
        // string in "miapipopid". Only then is the installer opened instead of a download.
        if (AdUtils.hasApkFile(MiApiConnect.ctx, appName)
            && new PreferenceStore(MiApiConnect.ctx, "miapipopid").getString("pop" + packageName) != null) {
            canDownload = false;
        }

        if (canDownload) {
            // Skip if a download was started within the last minute
            if (System.currentTimeMillis() - lastDownloadTime <= 60000) {
                AdUtils.showToast(MiApiConnect.ctx, "不需要重复下载");
                return;
            }

            AdUtils.showToast(MiApiConnect.ctx, "应用开始下载");
            if (downloadUrl != null) {
                // The start time is stamped only when there is a URL, so a null downloadUrl leaves
                // the one-minute guard unset.
                new SharedPrefs(MiApiConnect.ctx, "miapipAppStats").setLong(packageName + "pdStart",
                    Long.valueOf(System.currentTimeMillis()));

                Notification notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.tickerText = "下载";
                Intent nullIntent = new Intent();
                nullIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The PendingIntent wraps an empty intent. It is handed to ApkDownloader with the
                // notification so the same notification can be updated later.
                PendingIntent pending = PendingIntent.getActivity(MiApiConnect.ctx, 0, nullIntent, 0);
                notification.setLatestEventInfo(MiApiConnect.ctx, "准备下载", "接收数据中,即将下载" + appName, pending);

                notificationManager = (NotificationManager) MiApiConnect.ctx.getSystemService(
                    Context.NOTIFICATION_SERVICE);
                notificationManager.notify(Integer.parseInt(adId), notification);

                new ApkDownloader(MiApiConnect.ctx, downloadUrl,
                    Integer.valueOf(adId), appName, packageName, trackId,
                    notification, pending).start();
            }
            // Reached with or without a URL, so the dialog closes even when nothing was
            // downloaded.
            MiApiConnect.canceldialog();
            return;
        }

        // APK already downloaded - open the installer
        String savePath;
        // The APK is looked up at the storage root when external storage is mounted, otherwise in
        // the app's files dir. The file name is appName + ".apk".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            savePath = MiApiConnect.ctx.getFilesDir().getPath();
        }

        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(
            Uri.fromFile(new File(savePath + File.separator + appName + ".apk")),
            "application/vnd.android.package-archive");
        MiApiConnect.ctx.startActivity(installIntent);

        // Check if installed
        if (AdUtils.isPackageInstalled(MiApiConnect.ctx, packageName)) {
            AdUtils.reportInstalled(adId, trackId);
        } else {
            Timer installChecker = new Timer();
            installChecker.schedule(
                new InstallCheckTask(MiApiConnect.ctx, appName, adId, trackId, installChecker, packageName),
                10000, 20000);
        }
    }
}
