/*
 * Reports that an advertised app was opened: run() sends the "actived" stat with the device id, ad
 * id and track id, and only a non-null reply makes it record the current time for that package in
 * shared preferences.
 */
package com.ko.game.tools;

final class ActivateStatTask implements Runnable {
	/**
	 * Read only to reach the host dialog's context for the preferences store.
	 */
	final DownloadClickListener listener;
	private final String adId;
	private final String trackId;
	private final String packageName;

	ActivateStatTask(DownloadClickListener listener, String adId, String trackId, String packageName) {
		this.listener = listener;
		this.adId = adId;
		this.trackId = trackId;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		String requestStat = HttpHelper.requestUrl("http://ads.example/api/sdk/intercut/stat/actived?", PopupAdDialog.deviceId + "&ad_id=" + adId + "&track_id=" + trackId + "&from=intercut&");
	    if (requestStat != null){
	    	SharedPrefs bannerActivePrefs = new SharedPrefs(listener.host.context, "miapibanneractan");
	    	// The key wraps the package name, e.g. package com.a.b gives "actscom.a.bacttime", so
	    	// each package keeps its own last-activation time.
	    	bannerActivePrefs.setLong("acts" + packageName + "acttime", System.currentTimeMillis());
	    }
	}
}
