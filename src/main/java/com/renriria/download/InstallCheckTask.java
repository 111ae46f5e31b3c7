/*
 * Timer task that watches for an advertised app to be installed after its download, then reports
 * the install and starts activation tracking. Once the package is found, it starts an
 * ActivationCheckTask timer, marks the ad installed on the page and deletes the app-private apk.
 * It then sends the install report unless preferences show one already succeeded. It also owns
 * ActivationCheckTask and ActivateRequest, which read its ad id, package name and track id and
 * call activateAsync.
 */
package com.renriria.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;

import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

final class InstallCheckTask extends TimerTask {

	final AppDownloader owner;

	String adId;
	String packageName;
	private Timer timer;

	String appName;

	int attempts = 5;
	private boolean cancelled = false;

	String trackId;

	public InstallCheckTask(AppDownloader appDownloader, String appName, String packageName, String adId, Timer timer, String trackId) {
		this.owner = appDownloader;
		this.packageName = packageName;
		this.adId = adId;
		this.timer = timer;
		this.trackId = trackId;
		this.appName = appName;
	}

	@Override
	public final void run() {
		boolean isInstalled = false;
		if (cancelled) {
			return;
		}

		isInstalled = isInstalled(packageName);
		if (isInstalled) {
			// The activation timer first checks after 3 s, then every 10 s until it sees the app
			// running.
			Timer activationTimer = new Timer();
			ActivationCheckTask activationCheckTask = new ActivationCheckTask(this, activationTimer);
			activationTimer.schedule(activationCheckTask, 3000L, 10000);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "javascript:updateState(" + adId + ", 1)";
			MiApiActivity.updatestate.sendMessage(msg);
			String dir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else {
				dir = MiApiActivity.mcc.getFilesDir().getPath();
			}
			// Only the copy in app-private storage is deleted; an apk on mounted external storage
			// is left in place.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(dir + File.separator + appName + ".apk");
				file.delete();
			}

			PrefStore store = new PrefStore(owner.context, "miapiinsan");
			// A stored "1" under "<adId>anins" marks the install as reported, so a run that finds
			// it skips the request and only cancels the timer.
			String reported = store.getString(adId + "anins");
			if (reported == null) {
				try {
					String urlParams = owner.clientId;
					String urlS = "http://adserver.example/api/sdk/wallboard/stat/installed?";
					String param = urlParams + "&ad_id=" + adId + "&track_id=" + trackId + "&";
					String result = HttpHelper.requestUrl(urlS, param);
					// A null reply, a state other than "success" or any exception leaves the flag
					// unset, but the timer is still cancelled below.
					if (result != null) {
						JSONObject jsObject = new JSONObject(result);
						String state = jsObject.getString("state");
						String dataString = jsObject.getString("data");
						JSONObject dataObject = new JSONObject(dataString);
						String returnPoint = dataObject.getString("return_point");
						int point = dataObject.getInt("point");
						if (state.equalsIgnoreCase("success")) {
							store.setString(adId + "anins", "1");
							if (returnPoint.equalsIgnoreCase("true")) {
								if (MiApiActivity.miapiNotifier != null) {
									// The notifier receives only this reply's points, without a
									// balance, unlike the activation awards.
									MiApiActivity.miapiNotifier.getUpdatePoints(point);
								}
							}
						} else if (state.equalsIgnoreCase("error")) {
						}
					}
				} catch (Exception e) {
				}
			
			if (timer != null) {
				timer.cancel();
			}
			}
			else if(reported.equalsIgnoreCase("1"))
			{
				if (timer != null) {
					timer.cancel();
				}
			}
		}
	}

	/**
	 * Starts ActivateRequest on its own thread; ActivationCheckTask converts the string ad id with
	 * Integer.valueOf before calling, so a non-numeric id fails there.
	 */
	protected final void activateAsync(int adId, int activeCount, String trackId) {
		new Thread(new ActivateRequest(this, adId, activeCount, trackId)).start();
	}

	/**
	 * Returns whether PackageManager knows the package, treating NameNotFoundException as absent.
	 */
	private boolean isInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.owner.context.getPackageManager().getPackageInfo(packageName, 0);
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
