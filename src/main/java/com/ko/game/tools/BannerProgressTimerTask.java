/*
 * Every second, sends the current percentage with a suffix alternating between ".." and "..." as
 * message 0 to the downloader's handler. Once progress equals 100, it cancels the timer and sends
 * message 1.
 */
package com.ko.game.tools;

import android.os.Message;

import java.util.TimerTask;

final class BannerProgressTimerTask extends TimerTask
{
	final BannerApkDownloader owner;

	BannerProgressTimerTask(BannerApkDownloader owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		Message message = new Message();
		message.what = 0;
		if (owner.running)
		{
			owner.running = false;
			message.obj = owner.progress + "..";
		} else
		{
			owner.running = true;
			message.obj = owner.progress + "...";
		}

		// Sends a pooled copy, so changing what to 1 below does not affect the queued message.
		owner.progressHandler.sendMessage(Message.obtain(message));

		if (owner.progress == 100)
		{
			message.what = 1;
			owner.timer.cancel();
			owner.progressHandler.sendEmptyMessage(1);

		}
	}
}
