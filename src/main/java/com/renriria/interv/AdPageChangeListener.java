/*
 * Responds to page changes in the intercut scroller. It moves the indicator to the new page and
 * maps the page to an ad, offset by the owner's startIndex. It sends a display stat for that ad at
 * most once every 24 seconds, keeping per-ad timestamps in the "qcpdisptime" prefs.
 */
package com.renriria.interv;

import com.ko.game.tools.SharedPrefs;

import java.util.List;

/** Listens for page scroll changes. */
final class AdPageChangeListener implements PageListener {
    final OAD owner;

    AdPageChangeListener(OAD owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageChanged(int page) {
        // Nothing happens until AdMessageHandler has built an indicator.
        if (this.owner.pageIndicator != null) {
            this.owner.pageIndicator.setCurrentIndex(page);

            List<AdItem> ads = AdCache.getInstance().getAds();
            if (ads.size() > 0 && ads.size() >= page) {
                // Pages are shifted by startIndex and wrap once. Example: 5 ads, startIndex 3,
                // page 4 gives 7, which becomes 2.
                int adIndex = page + this.owner.startIndex;
                if (adIndex >= ads.size()) {
                    adIndex -= ads.size();
                }
                AdItem adItem = ads.get(adIndex);
                String adId = adItem.getAdId();

                SharedPrefs displayTime = new SharedPrefs(owner.context, "qcpdisptime");
                long lastDisplay = displayTime.getLong(adId + "distime");

                // Throttle per ad: a new stat goes out only after more than 24000 ms. The time and
                // the last shown id ("laidis") are saved before the thread starts.
                if (System.currentTimeMillis() - lastDisplay > 24000) {
                    displayTime.setLong(adId + "distime", Long.valueOf(System.currentTimeMillis()));
                    displayTime.setString("laidis", adId);

                    new Thread(new DisplayStatReporter(this, ads, adIndex, page)).start();
                }
            }
        }
    }
}
