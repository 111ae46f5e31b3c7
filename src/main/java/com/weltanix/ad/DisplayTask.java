/*
 * Sends the display stat for one grid page and records the result on each ad of that page in
 * AdCache. Ads are marked yesDisplay when the server reply parses to "success" and noDisplay
 * otherwise, including when there is no reply. EventLogger.reportPage builds the comma-joined ids
 * and marks the same ads waitDisplay.
 */
package com.weltanix.ad;

import com.weltanix.android.ad.ContentState;
import com.weltanix.android.ad.AdCache;
import com.weltanix.net.NetCallback;
import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

/** Reports display stats to server. */
final class DisplayTask implements Runnable {
    private final String adIds;
    private final NetCallback callback;
    final EventLogger owner;
    private final int pageIndex;
    private final String trackIds;

    DisplayTask(EventLogger owner, String adIds, String trackIds, int pageIndex) {
        this.owner = owner;
        this.adIds = adIds;
        this.trackIds = trackIds;
        this.pageIndex = pageIndex;
        this.callback = null;
    }

    @Override
    public final void run() {
        String baseUrl = "http://grid.adhost.example/api/sdk/cloud/stat/displayed?";
        String params = Bota.buildUserParams()
            + "&ad_id=" + this.adIds
            + "&track_id=" + this.trackIds
            + "&from=grid&";

        String resultStr = HttpHelper.requestUrl(baseUrl, params);
        // Nine ads per page, with the remainder on the last page. Example: 20 ads, so page 0 gives
        // 20/9 = 2 > 0 and 9 ads, and page 2 gives 2 > 2 false and 20 % 9 = 2 ads.
        int itemCount = AdCache.getInstance().getCount() / 9 > this.pageIndex ? 9 : AdCache.getInstance().getCount() % 9;

        if (resultStr != null && EventLogger.parseResult(resultStr).equals("success")) {
            for (int i = 0; i < itemCount; i++) {
                // Page p holds the keys from 9*p to 9*p + itemCount - 1, in the same order
                // EventLogger used.
                AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(i + (9 * this.pageIndex))).setState(ContentState.yesDisplay);
            }
            if (this.callback != null) {
                this.callback.onSuccess(resultStr);
            }
            return;
        }

        // Reached on a null reply or any result other than "success".
        for (int i = 0; i < itemCount; i++) {
            AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(i + (9 * this.pageIndex))).setState(ContentState.noDisplay);
        }
    }
}
