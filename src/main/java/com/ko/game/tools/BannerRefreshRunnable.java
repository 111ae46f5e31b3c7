/*
 * Task that shows the owner's next banner, passing the index from nextBannerIndex as both
 * arguments of showBanner.
 */
package com.ko.game.tools;

final class BannerRefreshRunnable implements Runnable {
    final QD banner;

    BannerRefreshRunnable(QD banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        int nextIndex = banner.nextBannerIndex();
        banner.showBanner(nextIndex, nextIndex);
    }
}
