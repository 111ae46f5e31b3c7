/*
 * Background job that reports a banner click for one ad and track id, with the owning banner's
 * uniqueId as the leading query text.
 */
package com.ko.game.tools;

final class BannerClickStatRunnable implements Runnable {
    final BannerClickListener task;
    private final String adId;
    private final String trackId;

    BannerClickStatRunnable(BannerClickListener task, String adId, String trackId) {
        super();
        this.task = task;
        this.adId = adId;
        this.trackId = trackId;
    }

    @Override
    public void run() {
        String url = "http://banner.adserver.example/api/sdk/stat/clicked?";
        String params = String.valueOf(task.banner.uniqueId) + "&ad_id=" + this.adId + "&track_id=" + this.trackId + "&from=banner&";
        // The reply is ignored, so a failed request is neither retried nor reported.
        HttpHelper.requestUrl(url, params);
    }

}
