/*
 * Download thread for one ad's APK. The constructor picks the save directory and posts a preparing
 * notification keyed by the ad id. The run method shows a start toast, starts a one-second
 * progress timer and streams the file while updating progress. It then records state in
 * preferences, reports the download, opens the system installer, and either sends the install
 * report or schedules InstallCheckTask to poll. The preference keys written here (state, dStart,
 * dFinishTime and the in flag) are the ones AdManager and ActiveCheckTask read to decide what a
 * later click or check does.
 */
package com.renriria.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;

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

public final class AppDownloader extends Thread {
	/**
	 * Drives ProgressUpdateTask every second from the start of run.
	 */
	Timer timer = new Timer();
    /**
     * Percent done from 0 to 100; it stays 0 when the response gives no length and is set to 100
     * once the stream ends.
     */
    int progress;
    private String url;
    private String packageName;
    Context context;
    NotificationManager notificationManager;
    Notification notification;
    String clientId;
    /**
     * Bound to the thread that builds this object, so the start toast runs there rather than on
     * the download thread.
     */
    Handler handler = new Handler();
    Handler statusHandler = new NotificationHandler(this);
    PendingIntent pendingIntent;
    String adId, appName;
    boolean running = true;
    /**
     * Set in the constructor to the external storage root when it is mounted, otherwise to the
     * app's private files directory.
     */
    String saveDir = "";
    private Timer pollTimer;
    final Runnable downloadStartRunnable = new DownloadStartToast(this);
    
    private String trackId;

	public AppDownloader(String url, int adId, String appName,
			String packageName, String trackId) {
		this.url = url;
		this.adId = String.valueOf(adId);
		this.clientId = Bota.buildUserParams();
		this.progress = 0;
		this.appName = appName;
		this.packageName = packageName;
		this.context = MiApiConnect.ctx;
		this.trackId = trackId;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 存放在界面上可见的位置
			saveDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();//
		} else {
			// 存放在系统目录的私有数据区
			saveDir = context.getFilesDir().getPath();//
		}

		notification = new Notification();

		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载";

		final Intent nullIntent = new Intent();
		nullIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		pendingIntent = PendingIntent.getActivity(context, 0, nullIntent,
				PendingIntent.FLAG_ONE_SHOT);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载 "
				+ this.appName, pendingIntent);

		// The ad id is the notification id, so each ad has one notification slot.
		notificationManager.notify(Integer.valueOf(adId), notification);
	}

	@Override
	public final void run() {
		// 通知下载
		handler.post(downloadStartRunnable);
		timer.schedule(new ProgressUpdateTask(this), 0, 1000);
		PrefStore prefStore = new PrefStore(context, "miapiAppStats");
		// State 1 is stored under the bare app name and overwritten with 2 when the stream
		// finishes; dStart is the value AdManager compares against its 50-second limit.
		prefStore.setInt(appName + "", 1);// 第一种状态
		prefStore.setLong(appName + "dStart", System.currentTimeMillis());
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse res = client.execute(get);

			HttpEntity entity = res.getEntity();
			long total = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {

				File file = new File( saveDir
						+ File.separator + appName + ".apk");
				// Canonical paths resolve any separators or dot segments in appName; a name that
				// lands outside saveDir aborts the download through the IOException handler.
				if (!isInsideDir(file, saveDir)) {
					throw new IOException("Invalid file name: " + appName);
				}

				if (!file.exists()) {
					new File(context.getFilesDir().getPath()).mkdirs();
				}
				String SUFFIX = ".apk";
				// Creates or touches a file of the same name in the app's private directory before
				// the real write to the file under saveDir.
				context.openFileOutput(appName + SUFFIX,
						Context.MODE_APPEND
								+ Context.MODE_WORLD_READABLE).close();

				fileOutputStream = new FileOutputStream(file);

				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					if (total > 0) {
						// Integer percent from the bytes received so far; for example, 512000 of
						// 2048000 bytes gives 25.
						this.progress = (int) (100.0f * count / total);
					}
				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// 当下载完成后通知
			this.progress = 100;
			prefStore = new PrefStore(context, "miapiAppStats");
			prefStore.setInt(appName + "", 2);// 第二种状态

			// 下载状态到status啊
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "javascript:updateState(" + adId + ", 2)";
			MiApiActivity.updatestate.sendMessage(msg);

			// 下载后通知服务器
			try {
				String result;
				String url = null;
				String params = clientId + "&ad_id="
						+ adId + "&track_id=" + trackId + "&from=wallboard&";

				url = "http://stats.example/api/sdk/wallboard/stat/downloaded?";
				// The result is ignored; a failure is printed and the flow continues to
				// installation.
				result = HttpHelper.requestUrl(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 设置下载结束的时间，便于判断是否已经下载完成 
			prefStore = new PrefStore(context, "miapiAppStats");
			// Keyed by package name, unlike the state and start-time keys, which are keyed by app
			// name.
			prefStore.setLong(packageName + "dFinishTime",
					System.currentTimeMillis());
			String SUFFIX = ".apk";

			File destFile = new File(AppUtils.getStorageDir(MiApiConnect.ctx)
					+ File.separator + appName + SUFFIX);
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(destFile),
					"application/vnd.android.package-archive");
			MiApiConnect.ctx.startActivity(intent);

			prefStore = new PrefStore(context, "miapiads");
			// Sets the installed flag that ActiveCheckTask requires before it reports activation.
			prefStore.setInt("in" + packageName, 1);// 第一种状态
			
			boolean installed = AppUtils.notifyInstalledState(packageName, adId);//检查是否已经安装
			// Created in both branches: it is cancelled at once when the app is installed,
			// otherwise it is handed to InstallCheckTask.
			pollTimer = new Timer();// 开始检测
			if( installed ){
				// 设置已安装状态
				String ins = new PrefStore(MiApiConnect.ctx, "miapiinsan").getString(adId +"anins");
				Message installMsg = new Message();
				installMsg.what = 0;
				installMsg.obj = "javascript:updateState(" + adId + ", 1)";
				MiApiActivity.updatestate.sendMessage(installMsg);
				
				// The same once-per-ad install report as in AdManager and InstallPollTask, guarded
				// by the stored anins flag.
				if(ins == null){
					
					 try {
						String result;
						
							String url = null;
							String params = clientId + "&ad_id=" + adId + "&track_id="
									+ trackId +"&";
							url = "http://stats.example/api/sdk/wallboard/stat/installed?";

							result = HttpHelper
									.requestUrl(url, params);
						
						if (result != null) {
							JSONObject jsonObject = new JSONObject(result);
							String state = jsonObject
									.getString("state");
							String jsondata = jsonObject
									.getString("data");
							jsonObject = new JSONObject(jsondata);
							String returnPoint = jsonObject.getString("return_point");
							int point = jsonObject
									.getInt("point");
							
							
							if (state.equalsIgnoreCase("success")) {// 成功
								new PrefStore(context, "miapiinsan").setString(adId +"anins","1");// 上报一次即可
							} else if (state.equalsIgnoreCase("error")) { //有错误
								
								
							}
						}
					} catch (Exception e) {
						Log.i("miapi", "通知安装时出现错误");
					}
				}else{
					if( ins.equalsIgnoreCase("1")){
						//上次通知状态成功 
					}
				}
				
				if (pollTimer != null) {
					pollTimer.cancel();
					return;
				}
			} else {
				// The first check runs after 5 seconds, then every 20 seconds.
				pollTimer.schedule(new InstallCheckTask(this, this.appName,
						this.packageName, this.adId, pollTimer, trackId), 5000,
						20000);
			}
			
		} catch (ClientProtocolException e) {
			return;
		} catch (IOException e) {
			Log.i("IOException", "IOExceptiona upgrading");
			return;
		}
	}

	/**
	 * Returns true only if the file's canonical path starts with the directory's canonical path
	 * plus a separator. For example, base /sdcard with file /sdcard/../x.apk resolves to /x.apk
	 * and fails. Appending the separator stops /sdcard2/a.apk from matching /sdcard.
	 */
	private static boolean isInsideDir(File file, String dir) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

}
