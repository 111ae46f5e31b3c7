/*
 * A thread that downloads an advertised APK to saveDir/appName.apk. It shows notifications,
 * records timing in SharedPrefs, reports the download, opens the system package installer, then
 * reports the install or polls for it. run() posts StartToastTask and starts a ProgressTimerTask
 * every second. That task reads the progress field this thread writes and messages
 * DownloadHandler, which updates the notification with id adId. The Handler fields are built in
 * initializers, so the object must be constructed on a thread with a Looper.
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApkDownloader
  extends Thread
{
  String adId;
  String appName;
  private String downloadUrl;
  private Notification downloadNotification;
  /**
   * ProgressTimerTask flips this each tick to alternate between two and three trailing dots in the
   * message text.
   */
  boolean dotsToggle = true;
  private String packageName;
  private Timer popTimer;
  private String sdkParams;
  private String track_id;
  Timer timer = new Timer();
  /**
   * DownloadHandler rebuilds the APK path from this value and appName, so both must stay unchanged
   * once run() starts.
   */
  String saveDir = "";
  Notification progressNotification;
  NotificationManager notificationManager;
  PendingIntent contentIntent;
  private PendingIntent blankIntent;
  /**
   * Ranges from 0 to 100. run() writes it and the timer thread reads it, and a value of exactly
   * 100 stops the timer.
   */
  int progress;
  Context context;
  
  Handler handler = new Handler();
  final Runnable toastTask = new StartToastTask(this);
  Handler uiHandler = new DownloadHandler(this);
  
  public ApkDownloader(Context context, String downurl, int adId, String appName, String packName, String track_id, Notification progressNotification, PendingIntent contentIntent)
  {
    this.downloadUrl = downurl;
    // The id is kept as a decimal string and parsed back with Integer.valueOf wherever it serves
    // as the notification id.
    this.adId = String.valueOf(adId);
    this.sdkParams = Bota.buildUserParams();
    this.progress = 0;
    this.appName = appName;
    this.packageName = packName;
    this.context = context;
    this.track_id = track_id;
    this.progressNotification = progressNotification;
    this.contentIntent = contentIntent;

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      this.saveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    else
      this.saveDir = (this.context.getFilesDir().getPath());
   
    downloadNotification = new Notification();
    downloadNotification.icon = android.R.drawable.stat_sys_download_done;
    downloadNotification.tickerText = "下载";
    
    Intent i = new Intent();
    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    blankIntent = PendingIntent.getActivity(context, 0, i, 0);
    notificationManager = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
    
    downloadNotification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载"+appName, blankIntent);
    // DownloadHandler notifies with the same id, so its progress and completion notifications
    // replace this one.
    notificationManager.notify(Integer.valueOf(this.adId), downloadNotification);
  }

  @Override
  public final void run()
  {
    this.handler.post(this.toastTask);
    // The first tick fires at once and then every 1000 ms until ProgressTimerTask sees progress
    // reach 100.
    this.timer.schedule(new ProgressTimerTask(this), 0L, 1000L);

    SharedPrefs sharedPrefs = new SharedPrefs(this.context, "miapiAppStats");
    sharedPrefs.setInt(appName+"", 1);
    sharedPrefs.setLong(appName + "dStart", Long.valueOf(System.currentTimeMillis()));

    HttpClient client = new DefaultHttpClient();
    HttpGet get = new HttpGet(this.downloadUrl);

    try {
      HttpEntity entity = client.execute(get).getEntity();
      long total = entity.getContentLength();
      InputStream stream = entity.getContent();

      FileOutputStream fos = null;
      if (stream != null)
      {
        File file = new File(this.saveDir + File.separator + appName + ".apk");
        if(!file.exists()) {
        	  new File(context.getFilesDir().getPath()).mkdirs();
        }
        // Opens and closes appName.apk in filesDir with MODE_APPEND, which creates it if absent
        // and keeps existing bytes; the data itself goes to the saveDir file opened next.
        context.openFileOutput(appName + ".apk", Context.MODE_APPEND | Context.MODE_WORLD_READABLE).close();
        fos = new FileOutputStream(file);
        
        int numread = 0;
        int totalRead = 0;
        byte[] buf = new byte[1024];
        while ((numread = stream.read(buf)) != -1)
        {
          fos.write(buf, 0, numread);
          totalRead += numread;
          if (total > 0L)
          {
            // For example, 512 of 2048 bytes read gives 25; with an unknown length (-1) progress
            // stays 0 until it is set to 100 below.
            this.progress = ((int)(100.0F * totalRead / total));
          }
        }
      }

      fos.flush();
      if (fos != null)
      {
        fos.close();
      }
      // The next timer tick sees 100, cancels the timer and sends message 1, which switches to the
      // completion notification.
      progress = 100;
      
      // Stores adId under pop<package> in the miapipopid store.
      new PreferenceStore(context, "miapipopid").putString("pop" + packageName, adId);
      try {
        // The download report's failures are ignored so the install flow below still runs.
        HttpHelper.requestUrl("http://iut.sdkhost.example/api/sdk/intercut/stat/downloaded?", sdkParams + ("&ad_id=" + adId + "&track_id=" + track_id + "&from=intercut"));
      } catch (Exception e) {
      }
      sharedPrefs = new SharedPrefs(context, "miapiAppStats");
      sharedPrefs.setLong("po" + this.appName + "dFinishTime", Long.valueOf(System.currentTimeMillis()));
      sharedPrefs.setLong("po" + this.packageName + "dFinishTime", Long.valueOf(System.currentTimeMillis()));
	
      Intent intent = new Intent();
      // NEW_TASK is needed because the context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      
      intent.setAction(Intent.ACTION_VIEW);
      intent.setDataAndType(
          Uri.fromFile( new File(saveDir + File.separator + appName+".apk")),
          "application/vnd.android.package-archive");
      
      this.context.startActivity(intent);
     
      // An already installed package is reported at once; otherwise InstallCheckTask first checks
      // after 10 s and then every 20 s, and it is handed popTimer so it can cancel it.
      if (AdUtils.isPackageInstalled(this.context, packageName)) {
        AdUtils.reportInstalled(adId, track_id);
      } else {
        this.popTimer = new Timer();
        this.popTimer.schedule(new InstallCheckTask(context, appName, adId, track_id, popTimer, packageName),  10000L, 20000L);
      }

      new SharedPrefs(this.context, "miapiads").setInt("in" + packageName, 1);
    }
    catch (ClientProtocolException e) {
    }
    catch (IOException e) {
      // On a network or file error, progress never reaches 100, so the progress timer keeps
      // ticking.
      Log.i("IOException", "qdap IOExceptiona upgrading");
    }
  }
}
