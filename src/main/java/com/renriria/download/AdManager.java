/*
 * Handles one ad click by parsing the ad JSON and taking one of three paths. If the package is
 * already installed, it launches the app and may report activation under throttle rules like those
 * of the timer tasks. If an APK was already downloaded, it opens the installer, or it restarts or
 * refuses a download that has a matching start record. Otherwise it starts a fresh AppDownloader.
 * After the installer opens, an immediate install check either sends the one-time install report
 * or schedules InstallPollTask to keep checking.
 */
package com.renriria.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;

import java.io.File;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; processAdJson is static and does not go through it.
 */
public final class AdManager {
	private static AdManager instance = null;

	private AdManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public static void processAdJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// All six keys are required; a missing one throws JSONException, which is printed, and
			// the click is dropped.
			String adId = jsonObject.getString("ad_id");
			String appName = jsonObject.getString("app_name");
			String packageName = jsonObject.getString("package_name");
			String apkUrl = jsonObject.getString("download_url");
			String tipsText = jsonObject.getString("tips_text");
			String trackId = jsonObject.getString("track_id");
			
			if (AppUtils.notifyIfInstalled(
					packageName, adId)) {//检查是否已经安装
				MiApiActivity.updatestate.post(new ToastRunnable(tipsText));

				// 安装好了
				Message msg = new Message();
				msg.what = 0;
				msg.obj = "javascript:updateState(" + adId + ", 1)";
				MiApiActivity.updatestate.sendMessage(msg);
				
				Context ctx = MiApiConnect.ctx;
				PackageManager pm = ctx.getPackageManager();
				Intent startPackage = pm.getLaunchIntentForPackage(packageName);
				startPackage
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(startPackage);
				
				PrefStore actStore = new PrefStore(ctx, "miapiactan");
				long actlast = actStore.getLong(adId +"acttime");
				// Here the spacing is 20 seconds, wider than the 10 seconds in ActiveCheckTask;
				// with dcflg set, the last successful report must also be over 30 seconds old.
				if( (System.currentTimeMillis()- actlast  >= 20000)){
					new PrefStore(ctx, "miapiactan").setLong(adId +"acttime", System.currentTimeMillis());
					if( MiApiConnect.dcflg ){
						long anntime = new PrefStore(ctx, "miapiactan").getLong(adId +"acttimeann");
						if( (System.currentTimeMillis()- anntime  > 30000) ){
							AppUtils.reportActivation( adId, trackId,packageName);
						}
					}else{
						AppUtils.reportActivation( adId, trackId,packageName);
					}
				}

			} else if (AppUtils.hasDownloadedApk(appName)) {
				PrefStore prefStore = new PrefStore(MiApiConnect.ctx, "miapiAppStats");//取下载开始的时间与当前时间比较，超过50秒则重新下载
				long dftime = prefStore.getLong(packageName + "dFinishTime");
				long dsttime = prefStore.getLong(appName + "dStart");
				// When the stored finish time equals this exact value, the start time decides the
				// outcome. A start over 50 seconds ago, for example 60000 ms, restarts the
				// download; otherwise the page gets a wait message with what 2.
				if (dftime == 1111111111) {
					if( System.currentTimeMillis()- dsttime > 50000){
						new AppDownloader(apkUrl, Integer.valueOf(adId),
								appName, packageName,trackId).start();
						return;
					}else{
						Message msg = new Message();
						msg.what = 2;
						msg.obj = "下载中,不需要重复点击";
						MiApiActivity.updatestate.sendMessage(msg);
						return;
					}
				}
				
				// The timer is created before the check so that the installed branch can cancel it
				// and the other branch can hand it to InstallPollTask.
				final Timer timer = new Timer();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.fromFile(new File(MiApiActivity.fspath
								+ File.separator + appName + ".apk")),
						"application/vnd.android.package-archive");
				 // 安装apk;
				
				MiApiConnect.ctx.startActivity(intent);

				// Checked right after the installer activity is started; if the package is not
				// installed yet, polling begins.
				if (AppUtils.notifyIfInstalled(
						packageName, adId)) {//检查是否已经安装
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "javascript:updateState(" + adId + ", 1)";
					MiApiActivity.updatestate.sendMessage(msg);
					
					String ins = new PrefStore(MiApiConnect.ctx, "miapiinsan").getString(adId +"anins");
					// The install report is sent once per ad. A stored anins of 1 marks it done,
					// and any failure leaves the flag unset, so a later path can try again.
					if(ins == null){
						// 获取数据成功后通知界面 这里只是返回是否安装，没返回已安装时间
						 try {
							String result;
							
								String url = null;
								String params = MiApiActivity.mURLParams
										+ "&ad_id=" + adId + "&&track_id="
										+ trackId +"&";
								url = "http://stats.example/api/sdk/wallboard/stat/installed?";

								result = HttpHelper
										.requestUrl(url, params);
							
							if (result != null) {
								jsonObject = new JSONObject(result);
								String state = jsonObject
										.getString("state");
								String jsondata = jsonObject
										.getString("data");
								jsonObject = new JSONObject(jsondata);
								String returnPoint = jsonObject.getString("return_point");
								int point = jsonObject.getInt("point");
								
								if (state.equalsIgnoreCase("success")) {// 成功
									new PrefStore(MiApiConnect.ctx, "miapiinsan").setString(adId +"anins","1");// 上报一次即可
									if( returnPoint.equalsIgnoreCase("true")){
										if ( MiApiActivity.miapiNotifier != null )
											MiApiActivity.miapiNotifier.getUpdatePoints(point);
									}else{
										Log.i("安装积分奖励", "无需奖励 ");
									}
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
					timer.cancel();
					
				}else{//没有安装，定时检查
					// The first check runs after 5 seconds, then every 20 seconds until
					// InstallPollTask cancels this timer.
					timer.schedule(new InstallPollTask( MiApiConnect.ctx, packageName,  adId, timer,
							trackId, MiApiActivity.mURLParams),
							5000,
							20000);
				}
			} else {
				// The APK is neither installed nor downloaded, so a download thread starts, and
				// that thread opens the installer itself when it finishes.
				new AppDownloader(apkUrl, Integer.valueOf(adId), appName,
						packageName, trackId).start();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
