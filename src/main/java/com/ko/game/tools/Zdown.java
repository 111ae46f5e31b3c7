/*
 * Handles an ad download click: it reports the click to the stats endpoint, then, unless a
 * download for the same app name started within the last 50 seconds, posts a notification keyed by
 * the ad id, records the start time and starts a CustomAdApkDownloader with that notification and
 * pending intent. A null download URL skips everything.
 */
package com.ko.game.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Zdown
{

	Context context;
	private NotificationManager notificationManager;

	public Zdown(Context context){
		this.context= context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public final void showDownloadNotice(String downloadUrl, String appName, String adid, String trackid, String packageName)
	{
		if(downloadUrl != null){
			 try {
					HttpHelper.requestUrl("http://stats.example/api/sdk/cloud/stat/clicked?", Bota.buildBaseParams() + "&ad_id=" + adid +"&track_id=" +trackid+"&from=wallboard&");
				} catch (Exception e) {
					e.printStackTrace();
				}
			 SharedPrefs appstasdkPrefs = new SharedPrefs(context, "miapiAppStats_zdy");
			 
			 long downfinishtime = appstasdkPrefs.getLong(appName+ "dFinishTime_zdy");
			 long downstarttime = appstasdkPrefs.getLong(appName+ "dStart_zdy");
			 // A start time equal to the fixed constant, or older than 50000 ms, allows a new
			 // download; e.g. a start 30 s ago blocks it.
			 if(downstarttime == 1111111111l || System.currentTimeMillis() - downstarttime > 50000){
					Notification notification = new Notification();
					notification.icon = android.R.drawable.stat_sys_download_done;
					notification.tickerText = "下载";
					
					Intent intent = new Intent(); 
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0); 

					notification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载"
							+ appName,pendingIntent);
					
					// The ad id is the notification id, so a repeat click for the same ad replaces
					// the earlier notification rather than adding one.
					notificationManager.notify(Integer.parseInt(adid), notification);
						
					SharedPrefs adsdkPrefs = new SharedPrefs(context, "miapiAppStats_zdy");
					adsdkPrefs.setInt(appName, 1);
					adsdkPrefs.setLong(appName + "dStart_zdy",Long.valueOf(System.currentTimeMillis()));
					(new CustomAdApkDownloader(context, downloadUrl, Integer.valueOf(adid) , appName , packageName, trackid,notification,pendingIntent)).start();
			 }
		}
	}
}
