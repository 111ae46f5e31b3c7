/*
 * Listens for newly installed packages and opens each new package's launch activity, unless two
 * finish times stored in miapiAppStats for that package both equal 1111111111L. Packages without a
 * launch activity are never started.
 */
package com.ko.game.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Pric extends BroadcastReceiver {

	Context appContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		// 如果是添加意图
		{
			String packageName = intent.getDataString(); // 添加的程序的包名
			// The data string has the form "package:com.example.app", and removing its first 8
			// characters leaves the package name.
			packageName = packageName.substring(8);
			PackageManager packageManager = context.getPackageManager();
			Intent appstartIntent = packageManager.getLaunchIntentForPackage(packageName);
			if (appstartIntent != null) {
				// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
				appstartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			SharedPrefs stSta = new SharedPrefs(context, "miapiAppStats");

			long po = stSta.getLong("po" + packageName + "dFinishTime");
			long nto = stSta.getLong(packageName + "dFinishTime");

			// 两个时间都为1111111111时不启动应用
			if (po == 1111111111L && nto == 1111111111L) {

			} else {
				// Both branches start the app, so only the case of both values equal to
				// 1111111111L leaves it unstarted.
				if (po < nto) {
					if (appstartIntent != null) {
						context.startActivity(appstartIntent);
					}
				} else {
					if (appstartIntent != null) {
						context.startActivity(appstartIntent);
					}
				}
			}

		}
	}
}
