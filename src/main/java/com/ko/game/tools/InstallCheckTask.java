/*
 * Timer job that polls whether an advertised package is installed; once it is, it reports the
 * install, cancels the timer it was given and starts an ActiveCheckTask every 10 s after a 3 s
 * delay. isAppRunning serves that follow-up task, which also reads these package-visible fields,
 * as does ActivedStatRunnable.
 */
package com.ko.game.tools;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class InstallCheckTask extends TimerTask {
    String adId;
    String userParams;
    Context context;
    String packageName;
    String appName;
    String trackId;
    Timer timer;

	public InstallCheckTask( Context context,String appName,String adId,String trackId,Timer timer,String packageName ) {
		this.context = context;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		// userParams is built once here and reused by every statistic request for this ad.
		this.userParams = Bota.buildUserParams();
		this.packageName = packageName;
	}
	@Override
	public void run() {
		// Until the package is found each run does nothing, and the timer keeps polling.
		boolean isInstalled = isPackageInstalled(this.packageName);
		if (isInstalled) {

			String url = "http://intercut.adserver.example/api/sdk/intercut/stat/installed?";
			String params = this.userParams + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&from=intercut";
			
			// Any exception from the request or the JSON parsing is swallowed so the timer switch
			// below still happens.
			try {
				String res = HttpHelper.requestUrl(url, params);
				
				if(res == null) {
					Log.i("miapi", "pinst 1003");
				} else {
				
					JSONObject job = new JSONObject(res);
					job.getString("state");
				}
			} catch (Exception e) {
			}
			
			// Cancels the timer given at construction; if that timer is the one running this task,
			// no further install checks run.
			timer.cancel();
			
			Timer timer1 = new Timer();
			// The new timer is passed to ActiveCheckTask so that task can cancel it once the
			// package is seen running.
			timer1.schedule(new ActiveCheckTask(this, timer1), 3000, 10000);
		}
		
	}
	
	/**
	 * Returns true when any of up to 64 recent tasks resolves to an activity of packName, compared
	 * ignoring case, and false otherwise.
	 */
	protected boolean isAppRunning(String packName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = context.getPackageManager();

		try {
			// Without the GET_TASKS permission this throws SecurityException; that case logs the
			// missing permission, shows a toast and returns false.
			List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(64, 0);

			for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {

				ResolveInfo resolved = packageManager.resolveActivity(recentTaskInfo.baseIntent, 0);
				// Tasks whose base intent resolves to no activity are skipped.
				if (resolved != null) {
					if (resolved.activityInfo.packageName.equalsIgnoreCase(packName)) {
						return true;
					}
				}

			}
		} catch (SecurityException e) {
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：" + Manifest.permission.GET_TASKS);
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：" + Manifest.permission.GET_TASKS);
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：" + Manifest.permission.GET_TASKS);
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：" + Manifest.permission.GET_TASKS);
			Toast.makeText(context.getApplicationContext(), "权限缺失，请在AndroidManifest.xml中添加", Toast.LENGTH_LONG).show();
		}

		return false;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * mapped to false.
	 */
	private boolean isPackageInstalled(final String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	

}
