/*
 * A Runnable posted to the download task's main handler that shows a long toast saying the
 * download has started, using the task's context.
 */
package com.ko.game.tools;

import android.widget.Toast;

final class ToastTask implements Runnable {
    final ApkDownloadTask task;

    ToastTask(ApkDownloadTask downloadTask)
    {
        task = downloadTask;
    }

    @Override
    public final void run() {
        Toast.makeText(task.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
    }
}
