package com.renriria.interv;

import android.os.AsyncTask;
import android.os.Environment;

import com.ko.game.tools.MiApiConnect;

import java.io.File;

public final class ImageDownloadTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {
		AdItem[] ads = { (AdItem) params[0] };
        String dirStir;
        if (Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED)) {
            dirStir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
        	dirStir = MiApiConnect.ctx.getFilesDir().getPath();
        }
		final String temp = ads[0].getPictureUrl().toString();
		final String[] picName1 = temp.split("/");
		if(!new File(dirStir+"/miapi/"+picName1[picName1.length-1]).exists()){
			Cpmethod.saveBitmap(Cpmethod.downloadBitmap(ads[0].getPictureUrl()), ads[0].getPictureUrl());
		}
		return "get bitmap";
	}

}
