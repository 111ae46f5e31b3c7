/*
 * Repeating timer task that polls whether a package is installed. Once it is, it sends one install
 * report, cancels its own timer, and starts a BannerActivationTask on a new timer that first runs
 * after 3 s and then every 10 s. Its context, sessionId, adId, trackId and packageName fields are
 * read directly by BannerActivationTask and BannerActivationReporter, which also call
 * isAppRunning.
 */
package com.ko.game.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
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

//广告安装检测的计时器任务
final class BannerPollTask extends TimerTask
{
	/**
	 * Holds the id the downloader passes in. BannerActivationTask parses it with Integer.valueOf,
	 * so it must be numeric.
	 */
	String adId;          //appId
	Context context;      //上下文
	String appTitle;      //applicaiton name
	String trackId;       //追踪ID
	String sessionId;     //SessionID
	Timer timer;          //查询计时器
	String packageName;

	public BannerPollTask(Context context, String appTitle, String adId,
	                      String trackId, Timer installTimer, String packageName)
	{
		this.context = context;
		this.appTitle = appTitle;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = installTimer;
		// Built once here and reused for the install report and every later activation report.
		this.sessionId = Bota.buildUserParams();
		this.packageName = packageName;
	}

	@Override
	public void run()
	{
		// 判断包是否已安装到系统
		if (isPackageInstalled(packageName))
		{
			// 发送安装监测
			StringBuilder builder = new StringBuilder();
			builder.append(sessionId);
			builder.append("&ad_id=");
			builder.append(adId);
			builder.append("&track_id=");
			builder.append(trackId);
			builder.append("&from=banner&");

			String backJson = null;
			try
			{

				// The endpoint is the fixed base plus AdConfig.apiPath.
				backJson = HttpHelper.requestUrl("http://banner.ads.example/api/sdk"
						+ AdConfig.apiPath, builder.toString());
				if (backJson != null)
				{

					JSONObject jBody = new JSONObject(backJson);
					// Both state branches are empty, so the reply does not change what follows. A
					// missing "state" key or bad JSON is only printed.
					String code = jBody.getString("state");
					if (code.equalsIgnoreCase("success"))
					{
					} else if (code.equalsIgnoreCase("error"))
					{
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// Cancelled after the first detected install whatever the reply was, so only one
			// install report is sent per poll timer.
			this.timer.cancel();
			Timer actTimer = new Timer();
			actTimer.schedule(new BannerActivationTask(this, actTimer), 3000,
					10000);

		}

	}

	/**
	 * 判断应用是否在最近任务列表中
	 * 
	 * 注意：使用此方法需要权限：android.permission.GET_TASKS
	 * 
	 * @param packageName
	 *            应用包名
	 * @return boolean true: 在任务列表中 false: 不在
	 */
	protected boolean isAppRunning(String packageName)
	{
		// Returns false on no match and also when the recent-tasks permission is missing.
		boolean isAppRunning = false;
		// 获取活动管理器
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取最近任务列表
		List<RecentTaskInfo> list = null;
		// Asks for at most 64 recent tasks with no extra flags.
		int maxNum = 64;
		try
		{
			list = am.getRecentTasks(maxNum, 0);
			int size = list.size();
			// 获取包管理器
			PackageManager pckMan = context.getPackageManager();
			ResolveInfo resolveInfo;
			RecentTaskInfo appTask;
			int appTaskId;
			String appName;
			String packageNameActivity;
			for (int i = 0; i < size; i++)
			{
				// 获取
				appTask = list.get(i);
				// Each task's base intent is resolved to find its package. Tasks that resolve to
				// nothing are skipped, matching ignores case, and the loop stops at the first hit.
				resolveInfo = pckMan.resolveActivity(appTask.baseIntent, 0);
				if (null != resolveInfo)
				{
					appTaskId = appTask.id;
					appName = resolveInfo.activityInfo.packageName;
					packageNameActivity = packageName;
					if (appName.equalsIgnoreCase(packageNameActivity))
					{
						isAppRunning = true;
						break;
					}
				}
			}
		} catch (SecurityException e)
		{
			// 包权限缺失
			String es = "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS";
			// When the permission is missing, the activation task calls this again every 10 s, so
			// the logs and toast repeat on each tick.
			Log.e("miapi", es);
			Log.e("miapi", es);
			Log.e("miapi", es);
			Log.e("miapi", es);
			AdUtils.showToastOnMainThread(context.getApplicationContext(),
					"权限缺失，请在AndroidManifest.xml中添加");
		}
		return isAppRunning;
	}

	/**
	 * 判断包是否已安装到系统
	 * 
	 * @param packageName
	 *            App包名
	 * @return boolean true:已安装 ， false 未安装
	 */
	private boolean isPackageInstalled(String packageName)
	{
		// NameNotFoundException is treated as not installed; any other outcome with a PackageInfo
		// means installed.
		PackageInfo packageInfo = null;
		try
		{
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (NameNotFoundException e)
		{
			packageInfo = null;
		}

		return packageInfo == null ? false : true;
	}

}
