/*
 * Click handler for a banner: it first reports the click on a new thread, then acts on actionType,
 * 2 opening the owner's download dialog and 1 opening MiApiActivity with the link as includeUrl.
 * Any other type only reports the click.
 */
package com.ko.game.tools;

import android.content.Intent;
import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    final QD banner;
    private final String adId;
    private final String appName;
    private final int actionType;
    private final String link;
    private final String packageName;
    private final String trackId;

    BannerClickListener(QD outer, String adId, String trackId, int actionType, String link, String appName, String packageName) {
        banner = outer;
        this.adId = adId;
        this.trackId = trackId;
        this.actionType = actionType;
        this.link = link;
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        // The statistic runs on its own thread so the network request does not block the UI thread
        // handling the click.
        new Thread(new BannerClickStatRunnable(this, this.adId, this.trackId)).start();
        if (this.actionType == 2) {
            banner.showDownloadDialog(this.link, this.appName, this.adId, this.trackId, this.packageName);
        } else if (this.actionType == 1) {
            // With a null link a type-1 click does nothing beyond the statistic.
            if (this.link != null) {
                Intent intent = new Intent(banner.context, MiApiActivity.class);
                // NEW_TASK is added because the activity is started from the banner's stored
                // context, which need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("includeUrl", this.link);
                banner.context.startActivity(intent);
            }
        }
    }
}
