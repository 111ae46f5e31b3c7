/*
 * Background task that makes sure an ad's picture exists in the local miapi folder. When the file
 * named by the URL's last path segment is missing, it downloads and saves the picture through
 * Cpmethod. It expects the AdItem as its first parameter and returns a fixed string whatever the
 * outcome.
 */
package com.renriria.interv;

import android.os.AsyncTask;
import android.os.Environment;

import com.ko.game.tools.MiApiConnect;

import java.io.File;

public final class ImageDownloadTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		AdItem ad = (AdItem) params[0];
        String dir;
        if (Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
        	dir = MiApiConnect.ctx.getFilesDir().getPath();
        }
		final String[] allparts = ad.getPictureUrl().split("/");
		if(!new File(dir+"/miapi/"+allparts[allparts.length-1]).exists()){
			Cpmethod.saveBitmap(Cpmethod.downloadBitmap(ad.getPictureUrl()), ad.getPictureUrl());
		}
		return "get bitmap";
	}

}
