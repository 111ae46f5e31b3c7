/*
 * Timer task, run once a second by the downloader, that sends the current progress to the
 * downloader's handler as message 0. Once progress reaches 100, it cancels the timer and sends
 * message 1 to show completion.
 */
package com.ko.game.tools;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
	final CustomAdApkDownloader downloader;

	ProgressTask(CustomAdApkDownloader downloader) {
		this.downloader = downloader;
	}

	public final void run() {
		Message message = new Message();
		message.what = 0;
		if (downloader.dotToggle) {
			downloader.dotToggle=false;
			message.obj = downloader.progress + "..";
		}else{
			downloader.dotToggle=true;
			message.obj = downloader.progress + "...";
		}
		
		downloader.progressHandler.sendMessage(Message.obtain(message));
		if (downloader.progress == 100) {
			message.what = 1;
			downloader.timer.cancel();
			downloader.progressHandler.sendEmptyMessage(1);

		}
	}
}
