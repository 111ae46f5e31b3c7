/*
 * Periodic task that posts the owner's progress to its status handler, flipping the shared running
 * flag each tick so the text alternates between two and three trailing dots. When progress reaches
 * exactly 100, it cancels the owner's timer and sends message 1 so the finished notification is
 * shown.
 */
package com.renriria.download;

import android.os.Message;

import java.util.TimerTask;

final class ProgressUpdateTask extends TimerTask {

	final AppDownloader owner;

	ProgressUpdateTask(AppDownloader appDownloader) {
		owner = appDownloader;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 0;
		if (owner.running) {
			owner.running = false;
			message.obj = owner.progress + "..";
		} else {
			owner.running = true;
			message.obj = owner.progress + "...";
		}
		owner.statusHandler.sendMessage(Message.obtain(message));
		if (owner.progress == 100) {
			message.what = 1;
			owner.timer.cancel();
			owner.statusHandler.sendEmptyMessage(1);
		}
	}
}
