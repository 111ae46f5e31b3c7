/*
 * Timer task that retries caching the current ad's picture one second after the dialog found no
 * cached image.
 */
package com.ko.game.tools;

import java.util.TimerTask;

final class PreloadPicTaskC extends TimerTask {
	final ExitAdDialog dialog;
	private final String picUrl;
	
	PreloadPicTaskC(ExitAdDialog aOuter, String url){
		super();
        dialog =aOuter;
        picUrl=url;
	}

	@Override
	public final void run() {
		AdUtils.cacheBitmap(dialog.context, picUrl);
	}
}
