/*
 * Runs on the owner's handler thread and adds one page to the OAD scroll layout for each message
 * with what == 1. It also rebuilds the page-dot indicator in the bottom bar so it matches the new
 * page count. Other message codes are ignored.
 */
package com.renriria.interv;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** Adds a new page view and rebuilds the page indicator. */
final class AdMessageHandler extends Handler {
    final OAD owner;

    AdMessageHandler(OAD owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only code 1, whose obj must be the page View, is handled.
        switch (msg.what) {
            case 1:
                // The count goes up before the indicator is built, so the new page gets a dot.
                owner.pageCount++;
                owner.scrollLayout.addView((View) msg.obj);

                // The old indicator is removed, so only one is ever shown.
                owner.bottomBar.removeAllViews();
                owner.pageIndicator = new QCustomIndicator.Builder(owner.context)
                    .setCount(owner.pageCount)
                    .setDefaultMargin()
                    .setDrawables(
                        new BitmapDrawable(owner.context.getResources(),
                            AssetBitmapLoader.loadAssetBitmap(owner.context, "p1.png")),
                        new BitmapDrawable(owner.context.getResources(),
                            AssetBitmapLoader.loadAssetBitmap(owner.context, "p2.png")))
                    .setDotSize((int) owner.barHeight / 2, (int) owner.barHeight / 2)
                    .build();

                RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) owner.barHeight / 2);
                indicatorParams.alignWithParent = true;
                indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                owner.pageIndicator.setLayoutParams(indicatorParams);
                owner.pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
                owner.bottomBar.addView(owner.pageIndicator);
                // Selection goes back to the first dot after each rebuild, whatever page is
                // showing.
                owner.pageIndicator.setCurrentIndex(0);
                break;
        }
    }
}
