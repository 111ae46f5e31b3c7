/*
 * Shows the fetched HTML in the web view and then sets the owning activity's page level to 1,
 * which the back listener treats as closable.
 */
package com.ko.game.tools;

import android.view.View;

final class FlashHtmlPostTask implements Runnable {

    final FlashFetchPostTask parentTask;
    private final String html;

    FlashHtmlPostTask(FlashFetchPostTask parentTask, String html) {
        this.parentTask = parentTask;
        this.html = html;
    }

    @Override
    public final void run() {
        MiApiActivity.webView.setVisibility(View.VISIBLE);
        MiApiActivity.webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        parentTask.activity.pageLevel = 1;
    }
}
