package com.weltanix.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.renriria.interv.Cpmethod;

/**
 * Fetches the picture at a URL; call it off the UI thread.
 */
public final class ImageLoader {
	private final String url;

	public ImageLoader(String url) {
		this.url = url;
	}

	/**
	 * The context is not used; a null result from the download is handed back unchanged.
	 */
	public final Bitmap getBitmap(Context context) {
		return Cpmethod.downloadBitmap(url);
	}
}
