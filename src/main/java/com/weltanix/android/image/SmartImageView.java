package com.weltanix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.weltanix.window.Unit;

/**
 * An ImageView that loads its picture from a URL off the UI thread.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public final void setImageUrl(final String url) {
		// Calls are not cancelled, so if several run, the last to finish sets the picture.
		Unit.getExecutor().execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = new ImageLoader(url).getBitmap(getContext());
				// A null bitmap leaves the current picture as it was.
				if (bitmap != null) {
					post(new Runnable() {
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}
}
