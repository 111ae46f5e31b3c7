/*
 * Repeating timer task that waits until the installed package shows up among recent tasks. At that
 * point it may start one activation report, and then it stops its own timer.
 */
package com.ko.game.tools;

import java.util.Timer;
import java.util.TimerTask;

//广告激活的计时器任务
final class BannerActivationTask extends TimerTask
{
	private final Timer timer;
	final BannerPollTask owner;

	BannerActivationTask(BannerPollTask owner, Timer timer)
	{
		this.owner = owner;
		this.timer = timer;
	}

	@Override
	public void run()
	{
		// Until the package is found, nothing happens and the timer keeps firing. The first time
		// it is found, the timer is cancelled whether or not a report was sent.
		if (owner.isAppRunning(owner.packageName))
		{
			long lastActTime = new SharedPrefs(owner.context,
					"miapibanneractan").getLong("acts"
					+ owner.packageName + "acttime");
			int isIn = new SharedPrefs(owner.context,
					"miapiads").getInt("in"
					+ owner.packageName);
			// The "in" flag is set to 1 by the downloader's install step. For example, with a last
			// report at time t, a check at t+9000 ms is skipped and one at t+10000 ms reports.
			if (isIn == 1
					&& System.currentTimeMillis() - lastActTime >= 10 * 1000)
			{
				new SharedPrefs(owner.context,
						"miapiactan").setLong(
						owner.adId + "acttime", System.currentTimeMillis());
				// 上报激活
				new Thread(new BannerActivationReporter(owner, Integer
						.valueOf(owner.adId), owner.trackId, owner.packageName))
						.start();
			}
			timer.cancel();
		}
	}

}
