/*
 * Reports a display for the cached ad that follows the last one recorded, cycling through the
 * list. It then stores that ad's id and the display time in shared preferences.
 */
package com.renriria.interv;

import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SharedPrefs;

import java.util.List;


final class DisplayStatTask implements Runnable
{
	@Override
	public final void run()
	{
		List<AdItem> ads = AdCache.getInstance().getAds();
		final int n = AdCache.getInstance().getAds().size();
		if (n == 0) {
			return;
		}
		// Position of the last displayed ad. It stays 0 when no id matches, and a later duplicate
		// id wins because the loop never breaks.
		int i = 0;
		if (n > 0) {
			final String lastDisplayedId = new SharedPrefs(MiApiConnect.ctx, "qcpdisptime").getString("laidis");
			for (int j = 0; j < n; ++j) {
				if (ads.get(j).getAdId().equalsIgnoreCase(lastDisplayedId)) {
					i = j;
				}
			}
		}
		int k = i;
		// With 3 ads and a last index of 2, k wraps to 0. With no match, k is 1, or 0 for a single
		// ad.
		if (++k >= n) {
			k = 0;
		}
		final String adId = ads.get(k).getAdId();
		final String trackId = ads.get(k).getTrackId();
		final String params = Bota.buildUserParams() + "&ad_id=" + adId + "&track_id=" + trackId + "&from=intercut&";
		HttpHelper.requestUrl("http://api-host.example/api/sdk/intercut/stat/displayed?", params);
		// Written after the request returns, so the next run moves one ad further on.
		final SharedPrefs displayTime = new SharedPrefs(MiApiConnect.ctx, "qcpdisptime");
		displayTime.setLong(adId + "distime", System.currentTimeMillis());
		displayTime.setString("laidis", adId);
	}
}
