/*
 * Background loop that walks the cached ads in turn, loading each ad's image and posting it to the
 * LogoView as its background. It runs until the view's running flag is cleared, sleeping ten
 * seconds after each pass, including passes where the cache is empty.
 */
package com.weltanix.window;

import android.graphics.Bitmap;

import com.weltanix.android.ad.AdCache;
import com.weltanix.android.image.ImageLoader;

final class ImageLoopTask implements Runnable {
    final LogoView owner;

    ImageLoopTask(LogoView view) {
        owner = view;
    }

    // shows the next ad image as background every ten seconds
    @Override
    public void run() {
        owner.running = true;
        int count = 0, current = 0;

        while (owner.running) {
            // The count is read again on each pass, so the index wraps to 0 at the end or when the
            // cache shrinks; with 3 ads it shows 0, 1, 2, 0.
            if ((count = AdCache.getInstance().getCount()) != 0) {
                if (current >= count) {
                    current = 0;
                }

                Bitmap bitmap;
                if ((bitmap = new ImageLoader(AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(current)).getImageUrl()).getBitmap(owner.activity)) != null) {
                    // The bitmap loads on this thread; post hands it to the view's UI thread,
                    // where the background may be changed.
                    owner.post(new SetBackgroundTask(owner, bitmap));
                }
                current++;
            }

            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
