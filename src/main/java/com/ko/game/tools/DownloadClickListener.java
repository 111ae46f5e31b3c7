/*
 * Handles a click on a popup ad by its action type: type 2 promotes an app and type 1 opens the
 * ad's link in MiApiActivity. For type 2, an installed app is launched; otherwise a downloaded APK
 * is installed, or a new download is started. Both types first report the click on a background
 * thread, and any other type does nothing.
 */
package com.ko.game.tools;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class DownloadClickListener implements OnClickListener {
	final PopupAdDialog host;
	/**
	 * 2 means app promotion, 1 means link; other values make onClick a no-op.
	 */
	private final int actionType;
	private final String adId;
	private final String trackId;
	private final String packageName;
	private final String appName;
	private final String linkUrl;

	DownloadClickListener(PopupAdDialog dialog, int actionType,
			String adId, String trackId, String packageName,
			String appName, String linkUrl) {
		this.host = dialog;
		this.actionType = actionType;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
		this.appName = appName;
		this.linkUrl = linkUrl;
	}

	@Override
	public final void onClick(View view) {
		if (this.actionType == 2){
			
			reportClick(this.adId, this.trackId);
			
			// Installed: launch the app, report activation in the background, close the popup, and
			// skip all download logic.
			if (AdUtils.isPackageInstalled(this.host.context, this.packageName)) {
				this.host.launchApp(this.packageName);

			    new Thread(new ActivateStatTask(this, this.adId, this.trackId, this.packageName)).start();

				MiApiConnect.canceldialog();
				return;
			}
			boolean needDownload = false;
			boolean apkReady = false;

			SharedPrefs appInfoPrefs = new SharedPrefs(this.host.context, "miapipAppStats");

			// Time the last download of this package started; it throttles repeat downloads below.
			long lastStartTimestamp = appInfoPrefs.getLong(this.packageName + "pdStart");

			// The APK counts as ready only if the file for appName exists and the "miapipopid"
			// store has a non-null "pop"+packageName entry; missing either forces a download.
			if (AdUtils.hasApkFile(this.host.context, this.appName))
				if (new PreferenceStore(this.host.context,"miapipopid").getString("pop"+ this.packageName ) != null)
					apkReady = true;
				else
					apkReady = false;
			else {
				apkReady = false;
			}
			if (apkReady==false)
				needDownload = true;

			if (needDownload) {
				// Downloads at most once a minute: a click 45000 ms after the previous start shows
				// the repeat-download toast and leaves the dialog open.
				if (System.currentTimeMillis() - lastStartTimestamp > 60000L) {

					AdUtils.showToast(this.host.context, "应用开始下载");

					this.host.showDownloadNotification(this.linkUrl, this.appName, this.adId, this.trackId, this.packageName);

					MiApiConnect.canceldialog();
				} else {
					AdUtils.showToast(this.host.context, "不需要重复下载");
				}
			}else{
				this.host.installApk(appName, adId, packageName, trackId);
			}
			
		}else if (actionType == 1) {
			
			reportClick(adId, trackId);
			
			// Type 1 with a null link still reports the click but opens nothing.
			if (linkUrl != null){
				Intent intent = new Intent(host.getContext(), MiApiActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the dialog's context is
				// not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", linkUrl);
				
				host.getContext().startActivity(intent);
			}
			
		}
	}

	private void reportClick(String adId, String trackId) {
		new Thread(new ClickStatTask(this, adId, trackId)).start();
	}
}
