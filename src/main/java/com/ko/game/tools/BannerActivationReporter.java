/*
 * Sends one banner activation report to the stat endpoint on its own thread. When any non-null
 * reply comes back, it stores the current time under a per-package key, and the activation task
 * reads that time to space out repeat reports.
 */
package com.ko.game.tools;

//广告激活的上报线程
final class BannerActivationReporter implements Runnable
{
	private final String packageName;
	private final int adId;
	private final String trackId;
	final BannerPollTask owner;

	BannerActivationReporter(BannerPollTask owner, int adId,
			String trackId, String packageName)
	{
		this.owner = owner;
		this.adId = adId;
		this.packageName = packageName;
		this.trackId = trackId;
	}

	@Override
	public void run()
	{
		String url = "http://banner.ads.example/api/sdk/stat/actived?";
		// 发送激活监测
		StringBuilder builder = new StringBuilder();
		// The owner's session string goes first with no separator, and the ad id and track id
		// follow it. The whole string is passed as the query to HttpHelper.requestUrl, along with
		// a base URL that already ends in '?'.
		builder.append(owner.sessionId);
		builder.append("&ad_id=");
		builder.append(adId);
		builder.append("&track_id=");
		builder.append(trackId);
		builder.append("&from=banner&");

		String returnJson = HttpHelper.requestUrl(url, builder.toString());
		// A null reply leaves the stored time as it was, so the next check still compares against
		// the older report.
		if (returnJson != null)
		{
			new SharedPrefs(owner.context,
					"miapibanneractan").setLong("acts"
					+ packageName + "acttime", System.currentTimeMillis());
		}
	}
}
