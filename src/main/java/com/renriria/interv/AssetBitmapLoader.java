/*
 * Decodes a bitmap from an asset path. It returns null if the asset can't be opened, because the
 * IOException is only printed.
 */
package com.renriria.interv;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Loads bitmaps from the app's assets. */
public final class AssetBitmapLoader {

    public static Bitmap loadAssetBitmap(Context ctx, String path) {
        Bitmap bm = null;
        AssetManager am = ctx.getAssets();
        try {
            InputStream is = am.open(path);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
