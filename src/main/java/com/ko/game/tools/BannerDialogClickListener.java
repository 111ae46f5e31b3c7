package com.ko.game.tools;

import android.content.DialogInterface;

final class BannerDialogClickListener implements DialogInterface.OnClickListener {
    final QD banner;
    private final String actionType;
    private final String adId;
    private final String appName;
    private final String link;
    private final String trackId;

    BannerDialogClickListener(QD outer, String adId, String trackId, String actionType, String link, String appName) {
        banner = outer;
        this.adId = adId;
        this.trackId = trackId;
        this.actionType = actionType;
        this.link = link;
        this.appName = appName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        banner.startDownload(this.adId, this.trackId, this.actionType, this.link, this.appName);
    }
}
