/*
 * Timer job that reloads the banner through loadAd with the current listener, then cancels and
 * clears the owner's refresh timer so it does not fire again.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class BannerRefreshTask extends TimerTask {
    final QD banner;

    BannerRefreshTask(QD bannerAd) {
        banner = bannerAd;
    }

    @Override
    public final void run() {
        banner.loadAd(banner.listener);
        if (banner.refreshTimer != null) {
            banner.refreshTimer.cancel();
            banner.refreshTimer = null;
        }
    }
}
