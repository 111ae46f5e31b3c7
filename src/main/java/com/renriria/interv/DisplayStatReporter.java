/*
 * Reports that one intercut ad was shown. The ad id and track id are read from the given list at
 * adIndex when run, then sent with from=intercut to the "displayed" URL, and the reply is ignored.
 */
package com.renriria.interv;

import com.ko.game.tools.Bota;
import com.ko.game.tools.HttpHelper;

import java.util.List;

/** Reports display stat for an ad. */
final class DisplayStatReporter implements Runnable {
    private final List<AdItem> ads;
    private final int adIndex;
    private final int page;
    final AdPageChangeListener owner;

    DisplayStatReporter(AdPageChangeListener owner, List<AdItem> ads, int adIndex, int page) {
        this.owner = owner;
        this.ads = ads;
        this.adIndex = adIndex;
        this.page = page;
    }

    @Override
    public final void run() {
        String baseUrl = "http://intercut.adhost.example/api/sdk/intercut/stat/displayed?";
        // The entry is read on the worker thread, so adIndex must still be valid in the list at
        // that time.
        String params = Bota.buildUserParams()
            + "&ad_id=" + ads.get(adIndex).getAdId()
            + "&track_id=" + ads.get(adIndex).getTrackId()
            + "&from=intercut&";
        HttpHelper.requestUrl(baseUrl, params);
    }
}
