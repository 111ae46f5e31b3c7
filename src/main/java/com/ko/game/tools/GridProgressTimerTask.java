/*
 * Fires once a second on the progress timer, sending a what=0 message whose text is the current
 * percent plus two or three dots, alternating each tick. Once progress reaches 100 it cancels the
 * timer and sends the what=1 completion message.
 */
package com.ko.game.tools;

import android.os.Message;

import java.util.TimerTask;

final class GridProgressTimerTask extends TimerTask {

    final ApkDownloadTask task;

    GridProgressTimerTask(ApkDownloadTask downloadTask) {
        super();
        task = downloadTask;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        if (task.dotsToggle) {
            task.dotsToggle = false;
            message.obj = task.progress + "..";
        } else {
            task.dotsToggle = true;
            message.obj = task.progress + "...";
        }
        task.progressHandler.sendMessage(Message.obtain(message));
        if (task.progress == 100) {
            message.what = 1;//下载完成
            task.progressTimer.cancel();
            task.progressHandler.sendEmptyMessage(1);
        }
    }
}
