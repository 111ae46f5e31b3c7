/*
 * Dialog button handler that starts the owner's download with the URL, package, ad id, app name
 * and track id captured when the dialog was built.
 */
package com.ko.game.tools;

import android.content.DialogInterface;

final class BannerDialogClickListener implements DialogInterface.OnClickListener {
    final QD banner;
    private final String url;
    private final String packageName;
    private final String adId;
    private final String appName;
    private final String trackId;

    BannerDialogClickListener(QD outer, String url, String packageName, String adId, String appName, String trackId) {
        banner = outer;
        this.url = url;
        this.packageName = packageName;
        this.adId = adId;
        this.appName = appName;
        this.trackId = trackId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Argument order differs from showDownloadDialog: here the URL and package come before the
        // ad id.
        banner.startDownload(this.url, this.packageName, this.adId, this.appName, this.trackId);
    }
}
