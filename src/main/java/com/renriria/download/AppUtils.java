/*
 * Static helpers shared by the download and ad-wall code; all except getStorageDir use the global
 * context in MiApiConnect.ctx. They check whether an app is installed or its apk already
 * downloaded, and turn a JSON map of ads into per-ad state codes for the page. They also tell the
 * page an ad is installed through the shared updatestate handler, detect whether a package is
 * among recent tasks, and start background requests for activation reports and the wall index.
 * Install lookups use PackageManager.getPackageInfo, treating NameNotFoundException as not
 * installed.
 */
package com.renriria.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Message;

import com.ko.game.tools.Bota;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SharedPrefs;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

	/**
	 * Returns true and posts updateState(adId, 1) when the package is installed; if no handler
	 * exists the send is skipped, but true is still returned.
	 */
	public static boolean notifyIfInstalled(String packageName, String adId) {
		PackageInfo installedApp = null;
		try {
			installedApp = MiApiConnect.ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			installedApp = null;
		}
		if (installedApp == null) {
			return false;
		}
		Message msg = new Message();
		msg.what = 0;
		msg.obj = "javascript:updateState(" + adId + ", 1)";
		if(MiApiActivity.updatestate!=null)
		{
		MiApiActivity.updatestate.sendMessage(msg);
		}
		return true;
	}

	/**
	 * Prefers the external storage root when it is mounted and falls back to app-private files
	 * otherwise, the same choice hasDownloadedApk and InstallCheckTask make.
	 */
	public static String getStorageDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return context.getFilesDir().getPath();
		}
	}
	
	/**
	 * Looks for "<appName>.apk" in the external root when mounted, otherwise in the app's files
	 * directory; each call checks only one location.
	 */
	public static boolean hasDownloadedApk(String appName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcardFile = new File(Environment.getExternalStorageDirectory() + File.separator, appName + ".apk");
			if (sdcardFile.exists()) {
				return true;
			}
		} else {
			File dataDirFile = new File(MiApiConnect.ctx.getFilesDir().getPath(), appName
					+ ".apk");
			if (dataDirFile.exists()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs the report on its own thread so the HTTP call stays off the caller's thread.
	 */
	public static void reportActivation(String adId, String trackId, String packageName)
	{
		new Thread(new ActivatedRequest(adId, trackId, packageName)).start();
	}
	
	/**
	 * The input is an object whose values are JSON strings holding package_name, ad_id and
	 * app_name. The output is keyed by ad_id with a "state" added, so entries sharing an ad id
	 * keep only the last one.
	 */
	public static String buildAppStates(String jsonString) {
		JSONObject resultJson = new JSONObject();

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				JSONObject appObject;
				String key = iterator.next();
				appObject = new JSONObject(jsonObject.getString(key));
				String packageName = (String) appObject.get("package_name");
				String adId = appObject.get("ad_id") + "";
				String appName = (String) appObject.get("app_name");
				PackageInfo installedApp = null;
				boolean isInstalled = false;
				try {
					installedApp = MiApiConnect.ctx.getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					installedApp = null;
				}
				if (installedApp == null) {
					isInstalled = false;
				} else {
					isInstalled = true;
				}
				// State codes: "1" means installed and "0" means neither installed nor on disk. A
				// downloaded apk gets "2", or "3" or "0" by elapsed time in the branch below.
				if (isInstalled) {
					appObject.put("state", "1");
					resultJson.put(adId, appObject);
				} else if (!hasDownloadedApk(appName)) {
					appObject.put("state", "0");
					resultJson.put(adId, appObject);
				} else {
					SharedPrefs storage = new SharedPrefs(MiApiConnect.ctx, "miapiAppStats");
					final long endTime = storage
							.getLong(packageName + "dFinishTime");
					long startTime = storage.getLong(appName + "dStart");
					// Here the time since the stored start decides: started 30 s ago gives 30000,
					// within the 50000 limit, so "3"; started 60 s ago gives "0".
					if (endTime == 1111111111L) {
						long time = System.currentTimeMillis() - startTime;
						long limit = 50000L;
						if (time > limit) {
							appObject.put("state", "0");
							resultJson.put(adId, appObject);
						} else {
							appObject.put("state", "3");
							resultJson.put(adId, appObject);
						}
					} else {
						appObject.put("state", "2");
						resultJson.put(adId, appObject);
					}
				}
			}
			// Any malformed entry aborts the whole map and returns null rather than a partial
			// result.
			return resultJson.toString();
		} catch (JSONException ex) {
		}
		return null;
	}

	/**
	 * Maps page_level to 1 for "list" and 2 for "view", ignoring case; any other value, a missing
	 * key or unparseable JSON gives 0.
	 */
	public static int getPageLevelType(String jsonString) {
		try {
			String pageLevel = new JSONObject(jsonString).getString("page_level");
			if (pageLevel.equalsIgnoreCase("list")) {
				return 1;
			} else if (pageLevel.equalsIgnoreCase("view")) {
				return 2;
			} else {
				return 0;
			}
		} catch (JSONException ex) {
			return 0;
		}
	}
	
	/**
	 * Works like notifyIfInstalled but sends to updatestate unconditionally, so callers need that
	 * handler set up first.
	 */
	static boolean notifyInstalledState(String packageName, String adId) {
		PackageInfo installedApp = null;
		try {
			installedApp = MiApiConnect.ctx.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			installedApp = null;
		}
		if (installedApp == null) {
			return false;
		}
		Message msg = new Message();
		msg.what = 0;
		msg.obj = "javascript:updateState(" + adId + ", 1)";
		MiApiActivity.updatestate.sendMessage(msg);
		return true;
	}

	/**
	 * Scans up to 64 recent tasks, resolving each base intent to its activity's package and
	 * comparing case-insensitively; tasks whose intent resolves to nothing are skipped.
	 */
	public static boolean isAppInForeground(String packageName) {
		ActivityManager am = (ActivityManager) MiApiConnect.ctx.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = MiApiConnect.ctx.getPackageManager();
		boolean hasForegroundProcess = false;
		try {
			List<ActivityManager.RecentTaskInfo> taskInfos = am.getRecentTasks(64, 0);
			for (final Iterator<ActivityManager.RecentTaskInfo> iterator = taskInfos.iterator(); iterator.hasNext();) {
				final ActivityManager.RecentTaskInfo info = iterator.next();
				final Intent intent = info.baseIntent;
				final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
				if (resolveInfo == null) {
					continue;
				}
				final String component = resolveInfo.activityInfo.packageName;
				if (component.equalsIgnoreCase(packageName)) {
					return true;
				}
			}
		} catch (SecurityException e) {
			android.util.Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			android.util.Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			android.util.Log.e("miapi", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
		}
		return hasForegroundProcess;
	}

	/**
	 * Requests the wall index with the user parameters and flash=0 on a new thread, discarding the
	 * response.
	 */
	public static void loadWallboard() {
		String urlParams = Bota.buildUserParams();
		StringBuilder builder = new StringBuilder();
		String url ="http://adserver.example/api/sdk/wallboard/indexNew?";
		builder.append(url).append(urlParams);
		String params = "&flash=0";
		String callUrl = builder.append(params).toString();
		new Thread(new FireAndForgetRequest(callUrl)).start();
	}
}
