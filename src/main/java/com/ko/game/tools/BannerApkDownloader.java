/*
 * Downloads a banner ad's APK on its own thread, shows progress in a status-bar notification,
 * reports the finished download, then opens the system installer. The constructor picks the target
 * folder and posts a "preparing" notification. run() posts a start toast and schedules a
 * one-second BannerProgressTimerTask that reads the shared progress field and feeds
 * DownloadProgressHandler. It then streams the body to disk, sets progress to 100, sends the
 * "downloaded" stat and calls install(), which either reports the install at once or starts
 * BannerPollTask on a new timer.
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

/**
 * @Description: 开始下载Task
 */
public final class BannerApkDownloader extends Thread
{
	private String url; // 网络文件地址
	/**
	 * Kept as a string but parsed with Integer.valueOf each time a notification is posted. It is
	 * also sent as ad_id in the download report, saved under "ban"+adKey, and handed to
	 * BannerPollTask as its ad id.
	 */
	String notificationId; // 顶部通知id
	private String sessionId;
	/**
	 * Percentage written by the download thread and read by the timer task and the handler. Only
	 * the value exactly 100 stops the progress timer.
	 */
	int progress; //下载进度
	String appName;      //applicaiton name
	/**
	 * Used as a package name. install() checks it with AdUtils.isPackageInstalled, passes it to
	 * BannerPollTask as the package to poll, and keys the "in" flag with it.
	 */
	private String adKey;          //appId
	private PendingIntent contentIntent;
	private Notification notification;
	Notification progressNotification;
	NotificationManager notificationManager;
	PendingIntent installIntent;
	Timer timer = new Timer(); // 进度条更新
	/**
	 * Created together with the downloader, so its Handler binds to the looper of the constructing
	 * thread. Messages sent from the timer thread are handled there.
	 */
	Handler progressHandler = new DownloadProgressHandler(this);
	String downloadDir = "";
	private String trackId;
	private Timer installTimer;
	Context context;

	public BannerApkDownloader(Context context, String url, int notifyId,
			String title, String id, String trackId,
			Notification notification,
			PendingIntent intent)
	{
		this.url = url;
		this.notificationId = String.valueOf(notifyId);
		this.sessionId = Bota.buildUserParams();
		progress = 0;
		this.appName = title;
		this.adKey = id;
		this.context = context;
		this.trackId = trackId;
		this.progressNotification = notification;
		this.installIntent = intent;
		// With external storage mounted, the APK goes to the storage root; otherwise it goes to
		// the app's private files directory.
		boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent)
		{// 是否存在SD卡
			downloadDir = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath(); // 获取sd卡根目录
		} else
		{
			downloadDir = this.context.getFilesDir().getPath();
		}

		this.notification = new Notification();
		this.notification.icon = android.R.drawable.stat_sys_download_done;
		this.notification.tickerText = "下载";

		Intent intent2 = new Intent();
		intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		contentIntent = PendingIntent.getActivity(this.context, 0, intent2, 0);

		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		this.notification.setLatestEventInfo(this.context, "准备下载", "接收数据中,即将下载"
				+ this.appName, contentIntent);
		notificationManager.notify(Integer.valueOf(this.notificationId),
				this.notification);

	}

	final Runnable toastRunnable = new BannerStartToastRunnable(this);
	private Handler uiHandler = new Handler();
	/**
	 * Flipped on each progress tick only to alternate the ".." and "..." suffix; it does not stop
	 * anything.
	 */
	boolean running = true;

	public void run()
	{
		// 开始一个Toast
		uiHandler.post(toastRunnable);
		// 进度条更新定时任务
		timer.schedule(new BannerProgressTimerTask(this), 0, 1000);
		// 统计下载开始状态并记录开始时间
		SharedPrefs appStats = new SharedPrefs(context, "miapiAppStats");
		// Marks the download as started under appName (appName + "" is just appName) and stores
		// the start time.
		appStats.setInt(appName + "", 1);
		appStats.setLong(appName + "dStart", System.currentTimeMillis());

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try
		{
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// The content length can be unknown (negative). In that case the length > 0 guard
			// keeps progress at 0 until it is set to 100 after the loop.
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null)
			{ // downloadDir是你文件下载到的目录
				// The stream writes to downloadDir/appName.apk. The mkdirs below creates the
				// private files directory, not downloadDir.
				File file = new File(downloadDir + File.separator + appName
						+ ".apk");
				if (file.exists() == false)
				{
					File file1 = new File(context.getFilesDir().getPath());
					file1.mkdirs();
				}
				// Opens and immediately closes appName.apk in private storage in world-readable
				// append mode, writing nothing. When downloadDir is the files directory, this is
				// the same file the stream below fills.
				FileOutputStream fos = this.context.openFileOutput(appName
						+ ".apk", Context.MODE_WORLD_READABLE
						+ Context.MODE_APPEND);
				fos.close();
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;

				int count = 0;
				while ((ch = is.read(buf)) != -1)
				{
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// Example: after 512000 of 1024000 bytes, progress = (int)(100.0F * 512000 /
					// 1024000) = 50.
					if (length > 0)

					{
						// 更新进度
						progress = (int) (100.0F * count / length);
					}
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null)
			{
				fileOutputStream.close();
			}
			// Setting 100 makes the next timer tick send message 1 and cancel the timer.
			progress = 100;

			PreferenceStore store = new PreferenceStore(context,
					"miapibannerid");
			// 真实id保存到本地
			store.putString("ban" + adKey, notificationId);
			// 发送下载监测
			StringBuilder builder = new StringBuilder();
			builder.append(sessionId);
			builder.append("&ad_id=");
			builder.append(notificationId);
			builder.append("&track_id=");
			builder.append(trackId);
			builder.append("&from=banner&");

			// The stat request has its own catch, so a failure here still lets the finish time be
			// stored and install() run.
			try
			{
				String returnJson = HttpHelper.requestUrl(
						"http://banner.ads.example/api/sdk/stat/downloaded?",
						builder.toString());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			new SharedPrefs(context, "miapiAppStats")
					.setLong(adKey + "dFinishTime",
							System.currentTimeMillis());
			install(appName);
		} catch (ClientProtocolException e)
		{

		} catch (IOException e)
		{
			android.util.Log.i("IOException", "da,IOExceptiona upgrading");
		}

	}

	/**
	 * Opens the downloaded APK with ACTION_VIEW and the package-archive MIME type. NEW_TASK is
	 * required because the context may not be an activity.
	 */
	private void install(String appName)
	{
		// 安装程序,在新的task前面启动
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(downloadDir+File.separator
				+ appName+".apk")),"application/vnd.android.package-archive");
		context.startActivity(intent);
		// 进行安装检测,是否已经安装
		if (AdUtils.isPackageInstalled(context, adKey))
		{
			AdUtils.reportBanner(notificationId, trackId);
		} else
		{
			installTimer = new Timer();
			installTimer.schedule(new BannerPollTask(context, appName,notificationId, trackId, installTimer, adKey), 10 * 1000, 20 * 1000);
		}

		// This flag is what BannerActivationTask checks before sending any activation report.
		new SharedPrefs(context, "miapiads").setInt(
				"in" + adKey, 1);

	}

}
