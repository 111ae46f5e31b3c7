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
	
	public final void showDownloadNotice(String downloadUrl, String packageName, String adid, String trackid, String filedPath)
	{
		if(downloadUrl != null){
			 try {
					HttpHelper.requestUrl("http://stats.example/api/sdk/cloud/stat/clicked?", Bota.buildBaseParams() + "&ad_id=" + adid +"&track_id=" +trackid+"&from=wallboard&");
				} catch (Exception e) {
					e.printStackTrace();
				}
			 SharedPrefs appstasdkPrefs = new SharedPrefs(context, "miapiAppStats_zdy");
			 
			 long downfinishtime = appstasdkPrefs.getLong(packageName+ "dFinishTime_zdy");
			 long downstarttime = appstasdkPrefs.getLong(packageName+ "dStart_zdy");
			 if(downstarttime == 1111111111l || System.currentTimeMillis() - downstarttime > 50000){
					String urlpath =  downloadUrl;
					 String trackId =trackid;
					 String SToast = packageName;
					 String appId =  adid;
					 String dbPath =  filedPath;
					 
					Zdown noticedown = this;
					String strToast2 = SToast;
					String packagenamewanshen = SToast;
					 
					Notification notification = new Notification();
					String state = null; 
					
					notification.icon = android.R.drawable.stat_sys_download_done;
					notification.tickerText = "下载";
					
					Intent intent = new Intent(); 
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					PendingIntent pendingIntent = PendingIntent.getActivity(noticedown.context, 0, intent, 0); 

					notification.setLatestEventInfo(noticedown.context, "准备下载", "接收数据中,即将下载"
							+ strToast2,pendingIntent);
					
					 state = packagenamewanshen;
					
					noticedown.notificationManager.notify(Integer.valueOf(appId).intValue(), notification);
						
					SharedPrefs adsdkPrefs;
					adsdkPrefs = new SharedPrefs(noticedown.context, "miapiAppStats_zdy");
					adsdkPrefs.setInt(state, 1);
					adsdkPrefs.setLong(state + "dStart_zdy",Long.valueOf(System.currentTimeMillis()));
					(new ApkDownloader2(noticedown.context, urlpath, Integer.valueOf(appId) , state , dbPath, trackId,notification,pendingIntent)).start();
			 }
		}
	}
}
