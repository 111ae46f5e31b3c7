package com.renriria.interv;

import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SharedPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DisplayStatTask implements Runnable
{
	@Override
	public final void run()
	{
		List ads = AdCache.getInstance().getAds();
		final int n = AdCache.getInstance().getAds().size();
		if (n == 0) {
			return;
		}
		int i = 0;
		if (n > 0) {
			final SharedPrefs data2 = new SharedPrefs(MiApiConnect.ctx, "qcpdisptime");
			final String string = data2.getString("laidis");
			for (int j = 0; j < n; ++j) {
				if (((AdItem)ads.get(j)).getAdId().equalsIgnoreCase(string)) {
					i = j;
				}
			}
		}
		int k = i;
		if (++k >= n) {
			k = 0;
		}
		final String adId = ((AdItem)ads.get(k)).getAdId();
		final String trackId = ((AdItem)ads.get(k)).getTrackId();
		final String buildUserParams = Bota.buildUserParams();
		final StringBuilder append = new StringBuilder(String.valueOf(buildUserParams)).append("&ad_id=");
		
		final String str = append.append(adId).append("&track_id=").append(trackId).append("&from=intercut&").toString();
		final String requestUrl = HttpHelper.requestUrl("http://api-host.example/api/sdk/intercut/stat/displayed?", str);
		final SharedPrefs data5 = new SharedPrefs(MiApiConnect.ctx, "qcpdisptime");
		data5.setLong(adId + "distime", System.currentTimeMillis());
		data5.setString("laidis", adId);
		if (requestUrl != null && requestUrl.length() != 0) {
			try {
				final JSONObject jsonObject = new JSONObject(requestUrl);
				final String string2 = jsonObject.getString("state");
				final boolean b = string2.equalsIgnoreCase("success");
			}
			catch (JSONException e) {}
		}
	}
}
