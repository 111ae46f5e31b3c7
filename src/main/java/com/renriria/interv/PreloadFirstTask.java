/*
 * Timer task that caches one picture URL through AdUtils. AdFetchTask schedules it one second
 * after a fetch, for the current ad's picture.
 */
package com.renriria.interv;

import com.ko.game.tools.AdUtils;
import com.ko.game.tools.MiApiConnect;

import java.util.TimerTask;

final class PreloadFirstTask extends TimerTask
{
	final AdFetchTask owner;
   private final String pictureUrl;

	PreloadFirstTask(final AdFetchTask owner, final String s) {
		super();
		this.owner = owner;
      this.pictureUrl = s;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(MiApiConnect.ctx, this.pictureUrl);
	}
}
