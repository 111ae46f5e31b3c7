/*
 * Timer task that checks on each run whether the ad's package is installed. Once it is, the task
 * reports the install, marks the ad installed in AdCache on a success state, cancels its own timer
 * and starts a CustomAdActivationTask timer. The context, ids and base parameters it holds are
 * read by the activation task and ActivationReporter. It also supplies the recent-tasks check they
 * use to see whether the package is running.
 */
package com.ko.game.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import com.weltanix.ad2.AdCache;
import com.weltanix.ad2.DigLog;

final class InstallTracker extends TimerTask {
	String trackId;
	String adId;
	Timer timer;
	/**
	 * Built once at construction and reused for every report made through this tracker.
	 */
	String baseParams;
	Context context;
	String appName;
	String packageName;

	public InstallTracker(Context context, String appName, String adId,
			String trackId, Timer timer, String packageName) {
		this.context = context;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		baseParams = Bota.buildBaseParams();
		this.packageName = packageName;
	}

	public final void run() {
		// Nothing happens until the package is found, so the timer keeps firing on its schedule.
		if (isPackageInstalled(packageName)) {
			try {
				String url = "http://stats.example/api/sdk/cloud/stat/installed?";
				String params = baseParams + "&ad_id=" + adId + "&track_id="
						+ trackId + "&from=wallboard&";
				String jsonString = HttpHelper.requestUrl(url, params);
				DigLog.log("duijie", "安装：" + jsonString);

				if (jsonString != null) {
					JSONObject json = new JSONObject(jsonString);
					String state = json.getString("state");
					if (state.equalsIgnoreCase("success")) {
						AdCache.getInstance().markInstalled(adId);
					} else if (state.equalsIgnoreCase("error")) {
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The timer is cancelled after the report whether or not it succeeded, so each tracker
			// reports the install at most once.
			timer.cancel();
			Timer activationTimer = new Timer();
			// Activation checks start 3 seconds later and repeat every 10 seconds on a new timer,
			// which the activation task cancels itself.
			activationTimer.schedule(new CustomAdActivationTask(this, activationTimer), 3000l, 10000l);
		}
	}

	/**
	 * Scans up to 64 recent tasks and returns true when one resolves to an activity of the given
	 * package, compared case-insensitively. If the GET_TASKS permission is missing, it logs the
	 * problem, shows a toast and returns false.
	 */
	protected final boolean isPackageRunning(String packageName) {
		boolean flag = false;
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final PackageManager pm = context.getPackageManager();
		try {
			final List<ActivityManager.RecentTaskInfo> recentTasks = am
					.getRecentTasks(64, 0);

			for (ActivityManager.RecentTaskInfo info : recentTasks) {
				final ResolveInfo resolveActivity = pm.resolveActivity(
						info.baseIntent, 0);
				// Tasks whose base intent no longer resolves to an activity are skipped.
				if (resolveActivity == null) {
					continue;
				}

				String runningPackage = resolveActivity.activityInfo.packageName;
				if (runningPackage.equalsIgnoreCase(packageName)) {
					flag = true;
					break;
				}
			}

		} catch (SecurityException se) {
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			
			AdUtils.showToastOnMainThread(context.getApplicationContext(), "权限缺失，请在AndroidManifest.xml中添加");
		}
		return flag;
	}

	/**
	 * A missing package throws NameNotFoundException, which maps to false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
}
