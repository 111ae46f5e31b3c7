package com.ko.game.tools;

import android.widget.Toast;

final class StartToastRunnable2 implements Runnable
{
	final DownloadNotificationTask2 owner;

	StartToastRunnable2(DownloadNotificationTask2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
