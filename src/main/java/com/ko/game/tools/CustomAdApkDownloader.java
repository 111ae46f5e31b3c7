/*
 * Downloads an APK on a worker thread while a one-second ProgressTask pushes the shared progress
 * field to CustomAdDownloadHandler, which updates the notification. After the file is written, it
 * records timestamps in preferences, reports the download to the stats endpoint and launches the
 * system package installer. If the package is already present, the install is reported at once.
 * Otherwise an InstallTracker timer polls for it and later hands off to activation tracking.
 */
package com.ko.game.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import com.weltanix.ad2.DigLog;

public final class CustomAdApkDownloader extends Thread {
	/**
	 * Ad id kept as a string; it doubles as the notification id, so it must parse as an int
	 * wherever notify is called.
	 */
	String adId;
	String appName;
	Context context;
	/**
	 * Flipped by ProgressTask on each tick to alternate the trailing dots in its message text.
	 */
	boolean dotToggle;
	Handler progressHandler;
	String saveDir;
	private String trackId;
	PendingIntent contentIntent;
	Notification downloadNotification;
	private String downloadUrl;
	private String deviceId;
	/**
	 * Percent written so far, 0 to 100, set by the download loop and read by ProgressTask and the
	 * handler on other threads; reaching 100 stops the progress timer.
	 */
	int progress;
	NotificationManager notificationManager;
	private String packageName;
	private Notification progressNotification;
	private PendingIntent progressIntent;
	Handler uiHandler;
	/**
	 * Drives ProgressTask, which cancels it when progress reaches 100.
	 */
	Timer timer;
	private Timer installTimer;

	public CustomAdApkDownloader(Context context, String downloadUrl,
			int notificationId, String appName, String packageName,
			String trackId, Notification notification,
			PendingIntent pendingIntent) {
		saveDir = "";
		dotToggle = true;
		uiHandler = new Handler();
		timer = new Timer();
		progressHandler = new CustomAdDownloadHandler(this);
		this.downloadUrl = downloadUrl;
		adId = String.valueOf(notificationId);
		// Despite its name, deviceId holds the base query parameter string that is later prefixed
		// to the download report.
		deviceId = Bota.buildBaseParams();
		progress = 0;
		this.appName = appName;
		this.packageName = packageName;
		this.context = context;
		this.trackId = trackId;
		this.downloadNotification = notification;
		this.contentIntent = pendingIntent;

		// External storage is used when mounted; otherwise the APK goes to the app's private files
		// directory.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			saveDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			saveDir = this.context.getFilesDir().getPath();
		}

		progressNotification = new Notification();
		progressNotification.icon = android.R.drawable.stat_sys_download_done;
		progressNotification.tickerText = "下载";
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		progressIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		progressNotification.setLatestEventInfo(this.context, "准备下载",
				"接收数据中,即将下载" + this.appName, progressIntent);
		// The preparing notification is shown under the ad id, so later updates from the handler
		// replace it instead of adding another.
		notificationManager
				.notify(Integer.parseInt(this.adId), progressNotification);
	}

	public final void run() {

		// uiHandler is bound to the thread that built this object, so the toast is shown there
		// rather than on this worker thread.
		uiHandler.post(toastRunnable);

		// Progress updates start immediately and repeat every second, before the connection is
		// even opened.
		timer.schedule(new ProgressTask(this), 0l, 1000l);

		SharedPrefs prefs = new SharedPrefs(context,
				"miapiAppStats");
		// Marks the app as downloading and records the start time in the stats preferences.
		prefs.setInt(appName + "", 1);
		prefs.setLong(appName + "dStart", System.currentTimeMillis());

		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(downloadUrl);
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity httpEntity = getResponse.getEntity();

			final long total = httpEntity.getContentLength();

			InputStream is = httpEntity.getContent();
			FileOutputStream fos = null;
			if (is != null) {
				File file = new File(saveDir + File.separator + appName + ".apk");
				if (!file.exists()) {
					File dir = new File(context.getFilesDir().getPath());
					dir.mkdirs();
				}
				// Creating the file through openFileOutput makes it world-readable when saveDir is
				// the private files directory; the stream below then writes to that same path.
				context.openFileOutput(appName + ".apk", Context.MODE_APPEND | Context.MODE_WORLD_READABLE).close();
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int total2 = 0;
				int progress2 = 0;
				while ((total2 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, total2);
	                progress2 += total2;
	                if(total > 0){
	                	// With a length of 2,000,000 bytes and 500,000 read, progress is 25; an
	                	// unknown length (-1) leaves progress unchanged until it is forced to 100
	                	// below.
	                	progress = (int) ((100.0f * progress2) / total);
	                }
				}
			}
			fos.flush();
			if (fos != null) {
				fos.close();
			}
			
			// Forcing 100 makes ProgressTask send the completion message and stop its timer even
			// when the length was unknown.
			progress = 100;
			
			SharedPrefs prefs2 = new SharedPrefs(context,
					"miapiAppStats_zdy");
			prefs2.setLong(appName + "dFinishTime_zdy",
					System.currentTimeMillis());
			PreferenceStore prefs5 = new PreferenceStore(
					context, "miapigridid");
			prefs5.putString("grid" + packageName, adId);
			
			// The download report is best effort; any exception is only printed and the install
			// step still runs.
			try {
				
				String url = "http://stats.example/api/sdk/cloud/stat/downloaded?";
				String params = deviceId + "&ad_id=" + adId + "&track_id=" + trackId + "&from=wallboard&";
				String jsonString = HttpHelper.requestUrl(url, params);
				DigLog.log("duijie", "下载："+jsonString);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			SharedPrefs prefs3 = new SharedPrefs(context,
					"miapiAppStats");
			prefs3.setLong(packageName + "dFinishTime",
					System.currentTimeMillis());

			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent
					.setDataAndType(
							Uri.fromFile(new File(saveDir + File.separator
									+ appName + ".apk")),
							"application/vnd.android.package-archive");
			context.startActivity(installIntent);
			
			// If the package is already present, the install is reported right away instead of
			// being polled for.
			if (PackageChecker.isPackageInstalled(context, packageName)) {
				String baseParams = Bota.buildBaseParams();
				try {
					String installResponse = HttpHelper.requestUrl(
							"http://stats.example/api/sdk/cloud/stat/installed?",
							baseParams + "&ad_id=" + adId + "&track_id=" + trackId + "&from=wallboard&");
					if (installResponse == null) {
						DigLog.log("duijie", "安装：" + installResponse);
					} else {
						new JSONObject(installResponse).getString("state");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			} else {

				// InstallTracker first runs after 10 seconds, then every 20 seconds until it sees
				// the package and cancels this timer.
				installTimer = new Timer();
				installTimer
						.schedule(new InstallTracker(context, appName,
								adId, trackId, installTimer, packageName),
								10000l, 20000l);
		
			}
			SharedPrefs apps = new SharedPrefs(context, "miapiads");
			// This install flag of 1 is what CustomAdActivationTask checks before reporting
			// activation.
			apps.setInt("in" + packageName, 1);

			return;

		} catch (ClientProtocolException e) {

		} catch (IOException e) {
			Log.i("IOException", "IOExceptiona upgrading");
		}

	}

	/**
	 * Created during field initialization, so it exists before run posts it.
	 */
	final Runnable toastRunnable = new StartToastRunnable(this);

}
