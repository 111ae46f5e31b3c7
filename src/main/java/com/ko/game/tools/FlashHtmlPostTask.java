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
        MiApiActivity.ab.setVisibility(View.VISIBLE);
        MiApiActivity.ab.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        parentTask.activity.cop = 1;
    }
}
