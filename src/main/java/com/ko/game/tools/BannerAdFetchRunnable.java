/*
 * Background job that requests a single banner ad for the owner and hands the reply to its parser,
 * telling the owner's listener when the request or the parse fails.
 */
package com.ko.game.tools;

final class BannerAdFetchRunnable implements Runnable {
    final QD banner;

    BannerAdFetchRunnable(QD banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        String str;
        String response;
        // Both branches use the same endpoint and differ only in the mode parameter: test when
        // Bota.deviceIdMissing is set, deploy otherwise.
        if (Bota.deviceIdMissing) {
            str = "http://banner.adserver.example/api/sdk/ad/get?";
            response = HttpHelper.requestUrl(str, String.valueOf(banner.uniqueId) + "&mode=test" + "&from=banner" + "&");
        } else {
            str = "http://banner.adserver.example/api/sdk/ad/get?";
            response = HttpHelper.requestUrl(str, String.valueOf(banner.uniqueId) + "&mode=deploy"+ "&from=banner" + "&");
        }
        // A null or empty reply counts as a network error and parsing is skipped.
        if (response == null || response.length() == 0) {
            banner.listener.getDisplayAdResponseFailed("Network error.");
            return;
        }
        // A reply the parser rejects is reported as having no ad.
        if (!banner.parseAdResponse(response)) {
            banner.listener.getDisplayAdResponseFailed("No ad to display.");
        }
    }
}
