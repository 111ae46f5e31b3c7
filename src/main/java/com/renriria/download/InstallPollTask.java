/*
 * Timer task that polls whether an advertised package is installed and, once it is, starts
 * activation checks and sends the one-time install report. Each run that finds the package
 * schedules an ActiveCheckTask on a new timer and tells the page the ad is installed. It then
 * reports to the installed endpoint and cancels the timer it was given; when the anins flag
 * already shows success, it skips the report and cancels only. It also serves as the shared owner
 * for ActiveCheckTask and ActiveReportTask, which read its package, ad id, track id, context,
 * notifier and url parameters.
 */
package com.renriria.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiNotifier;
import com.ko.game.tools.QmOs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//安装完成轮询类
public final class InstallPollTask extends TimerTask {

	String packageName, adId, trackId;
	int attempts;
	Context context;
	MiApiNotifier notifier;
	private boolean cancelled;// 取消
	private Timer timer;
	String urlParams;
	static WebView webView = null;
	public InstallPollTask(Context context, final String packageName,
			String adId, Timer timer, String trackId, String urlParams) {

		this.packageName = packageName;
		this.adId = adId;
		this.attempts = 0;
		cancelled = false;
		this.timer = timer;
		this.context = context;
		this.trackId = trackId;
		// The notifier is captured at construction; if QmOs.notifier is null at that point,
		// ActiveReportTask skips its point updates.
		this.notifier = QmOs.notifier;
		this.urlParams = urlParams;

	}

	@Override
	public final void run() {

		// A run before the install finishes does nothing, so the timer keeps firing at its
		// interval.
		if (!cancelled && isPackageInstalled(packageName)) {
			// A separate timer owned by ActiveCheckTask, which cancels it once the app is seen
			// running.
			Timer timer = new Timer();
			timer.schedule(new ActiveCheckTask(this, timer), 3000, 10000);

			// 安装好了
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "javascript:updateState(" + adId + ", 1)";
			MiApiActivity.updatestate.sendMessage(msg);
			
		// 通知安装
					String ins = new PrefStore(context, "miapiinsan").getString(adId +"anins");
					if(ins == null){
						// 获取数据成功后通知界面 这里只是返回是否安装，没返回已安装时间
						 try {
							String result;
							
								String url = null;
								String params = urlParams
										+ "&ad_id=" + adId + "&&track_id="
										+ trackId +"&";
								url = "http://stats.example/api/sdk/wallboard/stat/installed?";

								result = HttpHelper
										.requestUrl(url, params);
							
							if (result == null) {
								Log.i("安装通知", "通知失败或者无返回");
							}else{
								JSONObject jsonObject = new JSONObject(result);
								String state = jsonObject
										.getString("state");
								String jsondata = jsonObject
										.getString("data");
								jsonObject = new JSONObject(jsondata);
								String returnPoint = jsonObject.getString("return_point");
								int point = jsonObject.getInt("point");
								
								if (state.equalsIgnoreCase("success")) {// 成功
									new PrefStore(context, "miapiinsan").setString(adId +"anins","1");
									
								} else if (state.equalsIgnoreCase("error")) { //有错误
									Log.i("发送安装通知", "安装通知 失败 ");
								}
							}
						} catch (Exception e) {
						}
						// The poll timer is cancelled whether or not the report succeeded, so this
						// task does not retry a failed report.
						if (this.timer != null) {
							this.timer.cancel();
						}
						return;
					}
					if( ins.equalsIgnoreCase("1") && this.timer != null){
						//上次通知状态成功 
						this.timer.cancel();
					}
		}
	}

	protected final void reportActive(int adId, int active_count,String trackId) {
		new Thread(new ActiveReportTask( this, adId,  active_count, trackId)).start();
	}

	/**
	 * Scans up to 64 recent tasks, resolves each base intent to its activity's package and
	 * compares names case-insensitively. Without the tasks permission, a SecurityException is
	 * caught, a toast is shown and false is returned.
	 */
	protected final boolean isAppRunning(String packageName) {
		boolean result = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		try {
			List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(64,
					0);

			for (ActivityManager.RecentTaskInfo info : list) {
				ResolveInfo resolveInfo = pm.resolveActivity(info.baseIntent, 0);

				if (resolveInfo != null) {
					if (resolveInfo.activityInfo.packageName
							.equalsIgnoreCase(packageName)) {
						result = true;
						break;
					}
				}
			}
		} catch (SecurityException e) {
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");				
			
			Toast toast = Toast.makeText(context, "权限缺失，请在AndroidManifest.xml中添加", Toast.LENGTH_LONG);
			toast.show();			
		}

		return result;
	}

	/**
	 * Installed means getPackageInfo finds the package; NameNotFoundException leaves the info null
	 * and yields false.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	
}
