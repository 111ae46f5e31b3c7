/*
 * Downloads an APK on a background thread while a timer task and a handler turn the shared
 * progress value into notifications, then records stats, reports the download and opens the system
 * installer. The constructor picks the save directory and posts a "preparing" notification under
 * the numeric id. run() then posts a toast through mainHandler, starts a one-second progress
 * timer, streams the response body to saveDir/appName.apk and sets progress to 100, which makes
 * the timer task cancel itself and send the completion message. Fields such as progress, saveDir,
 * appName, notificationId and the notifications are package-visible because the helper classes
 * read and write them directly.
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

/**
 * 普通apk下载安装的处理
 */
public final class ApkDownloadTask extends Thread {
	private String downloadUrl;//下载链接
    /**
     * Kept as text but parsed back with Integer when notifying, so it must always be numeric; it
     * also goes out as ad_id in the stat reports.
     */
    String notificationId;//下载的应用id
    private PendingIntent launchIntent;
    //通知栏通知
    Handler progressHandler = new ProgressHandler(this);
    /**
     * Set once in the constructor; ProgressHandler rebuilds the same file path from it, so both
     * must agree.
     */
    String saveDir ="";//下载到本地的路径
    private Timer pollTimer;
    private String statKey ;
    private String  sessionId;
    private Notification preparingNotification;
    private String trackId;
    String appName;//app名称
    Notification progressNotification;
    PendingIntent contentIntent;
    NotificationManager notificationManager;
    /**
     * Written by the download thread and read every second by GridProgressTimerTask; reaching 100
     * is what stops that timer.
     */
    int progress;//下载百分比
    Context context;//上下文
    final Runnable toastTask = new ToastTask(this);
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this task, and the start toast runs there.
     */
    Handler mainHandler = new Handler();  
    //显示下载百分比
    Timer progressTimer = new Timer();
    /**
     * Flipped on every timer tick so the progress text alternates between two and three dots.
     */
    boolean dotsToggle = true;

    /**
     * The package name is stored as statKey and keys the finish time, the install check and the
     * poll task.
     */
    public ApkDownloadTask(Context context, String downloadUrl, int notificationId, String appName,
			String packageName, String trackId,Notification not,PendingIntent in) {
    	this.downloadUrl = downloadUrl;
    	this.notificationId = String.valueOf(notificationId);
    	this.sessionId = Bota.buildUserParams();
    	progress = 0;
    	this.appName = appName;
    	this.statKey = packageName;
    	this.context = context;
    	this.trackId = trackId;
    	this.progressNotification = not;
    	this.contentIntent = in;
    	// Uses the external storage root when it is mounted, otherwise the app's private files
    	// directory.
    	if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
    		saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    	}else{
    		saveDir = context.getFilesDir().getPath();
    	}
		preparingNotification = new Notification();
		preparingNotification.icon = android.R.drawable.stat_sys_download_done;
		preparingNotification.tickerText = "下载";
		Intent in2 = new Intent();
		in2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// An empty intent with reorder-to-front is the tap target of the "preparing" notification.
		launchIntent = PendingIntent.getActivity(context, 0, in2, 0);
		notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		preparingNotification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载"+this.appName, launchIntent);
		// Uses the same id as the progress notification, so later progress updates replace this
		// one.
		notificationManager.notify(Integer.valueOf(this.notificationId),preparingNotification);	
	}

	@Override
    public final void run() {	
    		mainHandler.post(toastTask);
		// Delay 0 and period 1000 ms, so the first progress update is sent immediately.
		progressTimer.schedule(new GridProgressTimerTask(this), 0, 1000);
		SharedPrefs appStats=new SharedPrefs(context,"miapiAppStats");
		// The start keys use appName, while the finish time below is keyed by statKey.
		appStats.setInt(appName+"", 1);		
		appStats.setLong(appName+"dStart", Long.valueOf(System.currentTimeMillis()));
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(downloadUrl);
		try {

			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// Can be negative when the length is unknown; the max > 0 check below then leaves
			// progress unchanged until the end.
			long max = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				File file = new File(saveDir+
						File.separator+this.appName + ".apk");
				if(!file.exists()){
					// Creates the private files directory, not saveDir.
					File dt=new File(context.getFilesDir().getPath());
					dt.mkdirs(); 
				}
				// Creates or appends to appName.apk in the private files directory and closes it
				// at once; the bytes themselves are written to the file built above.
				context.openFileOutput(appName+".apk",
				        Context.MODE_WORLD_READABLE | Context.MODE_APPEND).close();
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					if (max > 0) {
						// Float math keeps the product from overflowing int; e.g. count 512000 of
						// max 1024000 gives 50.
						progress = (int) (100.0F * count / max);
					}

				}
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			 // Setting 100 here is the signal for the timer task to send the completion message.
			 progress = 100;
            // Maps "grid" plus the package name to the ad id.
            new PreferenceStore(context, "miapigridid").putString("grid"+statKey, notificationId);
            try {
				// Failures are printed and ignored, so the installer still opens if the report
				// fails.
				HttpHelper.requestUrl("http://stats.example/api/sdk/cloud/stat/downloaded?",
						sessionId+"&ad_id="+ notificationId +"&track_id="+trackId+"&from=grid&");
			} catch (Exception e) {
				e.printStackTrace();
			}
			//存下载数据
            SharedPrefs finishStats = new SharedPrefs(context,"miapiAppStats");
            finishStats.setLong(statKey+"dFinishTime",Long.valueOf(System.currentTimeMillis()));
			//下载完成自动安装
			Intent intent = new Intent();
            // Needed because the context may not be an Activity when starting one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(saveDir+
                            File.separator+this.appName + ".apk")),
                    "application/vnd.android.package-archive");//设置要下载的apk路径
            context.startActivity(intent);	
            // Checked right after the installer is launched; if the package is present already the
            // install is reported now, otherwise polling starts.
            if (InstallChecker.isInstalled(context, statKey))
            {
                // 上报安装状态
                String userParams = Bota.buildUserParams();
                try {
                    String installResult = HttpHelper.requestUrl("http://stats.example/api/sdk/cloud/stat/installed?",
                            userParams+"&ad_id="+ notificationId +"&track_id="+trackId+"&from=grid&");
                    if (installResult != null) {
                        new JSONObject(installResult).getString("state");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                pollTimer = new Timer();
                // First poll after 10 s, then every 20 s; the task receives the timer itself.
                pollTimer.schedule(new GridPollTask(context, appName, notificationId, trackId, pollTimer, statKey), 10000, 20000);
            }
            SharedPrefs preference = new SharedPrefs(context,"miapiads");   
	        // Set to 1 on both branches, whether or not the install is confirmed.
	        preference.setInt("in"+statKey, 1);
		} catch (ClientProtocolException e) {
			return;
		} catch (IOException e) {
			Log.i("IOException", "griddown IOExceptiona upgrading");
			return;
		}

	}
	}
