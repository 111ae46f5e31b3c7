/*
 * Turns an ad id into a download notice: once the cache is loaded, it looks up the ad and hands
 * its URL, name, id, track id and package to Zdown.showDownloadNotice.
 */
package com.weltanix.ad2;

import android.content.Context;
import android.util.Log;

import com.ko.game.tools.Zdown;

public final class AdDownloader{

	private static AdDownloader instance = null;

	private AdDownloader() {
	}

	public static synchronized AdDownloader getInstance() {// 静态工厂方法
		if (instance == null) {
			instance = new AdDownloader();
		}
		return instance;
	}

	public static void download(Context _context, String _id) {
		Zdown zdown = new Zdown(_context);
		
		// Until loading finishes, a call only logs and returns.
		if (!AdCache.getInstance().getLoaded()){
			Log.i("qumi", "数据为空！正在请求数据！请稍后再取！");
			return;
		}
		
		AdInfo ainfo = null;

		if (_id != null) {
			ainfo = AdCache.getInstance().getAdById(_id);
			if(ainfo != null)
				zdown.showDownloadNotice(ainfo.getAdDownUrl(), ainfo.getAdName(), _id, ainfo.getTrackId(), ainfo.getAdPackage());
		}
	}
}
