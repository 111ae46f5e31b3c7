/*
 * Sends one grid activation report to the cloud stat endpoint on its own thread. On any non-null
 * reply, it stores the current time under a per-package key that GridActivationTask uses to space
 * out repeat reports.
 */
package com.ko.game.tools;

//广告激活的上报线程
final class GridActivationReporter implements Runnable
{
	private final String packageName;
	private final int adId;
	private final String trackId;
	final GridPollTask owner;

	GridActivationReporter(GridPollTask owner, int adId, String trackId, String packageName)
	{
		this.owner = owner;
		this.adId = adId;
		this.packageName = packageName;
		this.trackId = trackId;
	}

	@Override
	public void run()
	{
		String url = "http://grid.ads.example/api/sdk/cloud/stat/actived?";
		// 发送激活监测
		StringBuilder builder = new StringBuilder();
		// The owner's session string goes first with no separator, followed by the ad id and track
		// id. The whole string is passed as the query to HttpHelper.requestUrl with a base URL
		// ending in '?'.
		builder.append(owner.sessionId);
		builder.append("&ad_id=");
		builder.append(adId);
		builder.append("&track_id=");
		builder.append(trackId);
		builder.append("&from=grid&");

		String returnJson = HttpHelper.requestUrl(url, builder.toString());
		// A null reply leaves the stored time unchanged, so the next check compares against the
		// older report.
		if (returnJson != null)
		{
			new SharedPrefs(owner.context, "miapigridactan").setLong("acts" + packageName + "acttime", System.currentTimeMillis());
		}
	}
}
