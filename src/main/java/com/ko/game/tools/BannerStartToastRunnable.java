/*
 * Shows a long toast saying the download has started. The downloader posts it through a Handler,
 * so it runs on that handler's looper.
 */
package com.ko.game.tools;

import android.widget.Toast;

final class BannerStartToastRunnable implements Runnable
{
	final BannerApkDownloader owner;

	BannerStartToastRunnable(BannerApkDownloader owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}
