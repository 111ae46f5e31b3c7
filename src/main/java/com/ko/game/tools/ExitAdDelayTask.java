/*
 * Timer task that, when it fires, fetches and caches the image at its stored URL with the exit
 * ad's context.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class ExitAdDelayTask extends TimerTask {
	final MiapiExitAd exitAd;
	private final String url;
	

    ExitAdDelayTask(MiapiExitAd exitAd, String s)
    {
        this.exitAd = exitAd;
        url = s;
    }
     
	@Override
	public final void run() {
		AdUtils.cacheBitmap(exitAd.context, url);
	}
}
