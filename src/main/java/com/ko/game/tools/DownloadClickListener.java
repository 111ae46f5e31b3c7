package com.ko.game.tools;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class DownloadClickListener implements OnClickListener {
	final PopupAdDialog host;
	private final int actionType;
	private final String adId;
	private final String trackId;
	private final String appId;
	private final String popupKey;
	private final String linkUrl;

	DownloadClickListener(PopupAdDialog dialog, int actionType,
			String adId, String trackId, String appId,
			String popupKey, String linkUrl) {
		this.host = dialog;
		this.actionType = actionType;
		this.adId = adId;
		this.trackId = trackId;
		this.appId = appId;
		this.popupKey = popupKey;
		this.linkUrl = linkUrl;
	}

	@Override
	public final void onClick(View view) {
		if (this.actionType == 2){
			
			reportClick(this.adId, this.trackId);
			
			if (AdUtils.isPackageInstalled(this.host.context, this.appId)) {
				this.host.launchApp(this.appId);

			    new Thread(new ActivateStatTask(this, this.adId, this.trackId, this.appId)).start();

				MiApiConnect.canceldialog();
				return;
			}
			boolean bool1 = false;
			boolean bool2 = false;

			SharedPrefs appInfoPrefs = new SharedPrefs(this.host.context, "miapipAppStats");

			long lastStartTimestamp = appInfoPrefs.getLong(this.appId + "pdStart");

			if (AdUtils.hasApkFile(this.host.context, this.popupKey))
				if (new PreferenceStore(this.host.context,"miapipopid").getString("pop"+ this.appId ) != null)
					bool2 = true;
				else
					bool2 = false;
			else {
				bool2 = false;
			}
			if (bool2==false)
				bool1 = true;

			if (bool1) {
				if (System.currentTimeMillis() - lastStartTimestamp > 60000L) {

					AdUtils.showToast(this.host.context, "应用开始下载");

					this.host.showDownloadNotification(this.linkUrl, this.popupKey, this.adId, this.trackId, this.appId);

					MiApiConnect.canceldialog();
				} else {
					AdUtils.showToast(this.host.context, "不需要重复下载");
				}
			}else{
				this.host.installApk(popupKey, adId, appId, trackId);
			}
			
		}else if (actionType == 1) {
			
			reportClick(adId, trackId);
			
			if (linkUrl != null){
				Intent intent = new Intent(host.getContext(), MiApiActivity.class);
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
