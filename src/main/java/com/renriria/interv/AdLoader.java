/*
 * Starts ad polling on the shared executor and supplies the bitmap downloader used by the fetch
 * task. downloadBitmap stores each picture in a miapi folder, named by the last URL path segment.
 * That folder is on external storage when it is mounted, otherwise in the app files directory. The
 * bitmap is then decoded from that file. On any exception it logs and returns whatever bitmap was
 * decoded so far, possibly null.
 */
package com.renriria.interv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ko.game.tools.MiApiConnect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Interstitial Ads Loader
 */
public final class AdLoader {

	private String tag = "IntCpOpen";
	/**
	 * Read by PollCallback to forward results; each load call replaces it.
	 */
	ResultCallback callback;

	public final void load(final ResultCallback callback) {
		this.callback = callback;
		
		// With the executor shut down, load does nothing and the callback is never called.
		if (!Cpmethod.getExecutor().isShutdown()) {
			final PollingTask task = new PollingTask(this);
			Cpmethod.getExecutor().execute(task);
		}
	}

	static Bitmap downloadBitmap(final String url) {
		Bitmap bitmap = null;

		String folder = "/miapi/";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.connect();
			InputStream input = conn.getInputStream();

			String picPath;
			final String temp = new URL(url).toString();
			String[] urlParts = temp.split("/");
			// The name is the text after the last slash, so for .../img/a.png picName is
			// /miapi/a.png, and any query string stays in the name.
			String picName = folder + urlParts[urlParts.length-1];
			// The server-reported length, which is -1 when unknown.
			final long filesize = conn.getContentLength();
			
	        if (Environment.getExternalStorageState().equals(
	        		Environment.MEDIA_MOUNTED)) {
	            picPath = Environment.getExternalStorageDirectory()
	                    .getAbsolutePath() + picName;
	        } else {
	        	picPath = MiApiConnect.ctx.getFilesDir().getPath() + picName;
	        }
			File picFile = new File(picPath);
			boolean update = true;
			if(picFile.exists()){
				final FileInputStream cachedIn = new FileInputStream(picFile);
				final long size = cachedIn.available();
				cachedIn.close();
				if(size == filesize)
					update = false;
				else
					update = false;
			}
			else {
				// The folder, and any missing parents, is created before a new file is written
				// into it.
				File dir;
				if (Environment.getExternalStorageState().equals(
		        		Environment.MEDIA_MOUNTED)) {
					dir = new File(Environment.getExternalStorageDirectory()
		                    .getAbsolutePath() + folder);
				}
				else {
					dir = new File(MiApiConnect.ctx.getFilesDir().getPath(), "/miapi");
				}
				dir.mkdirs();
			}
			
			// The stream is decoded, re-encoded as PNG at quality 100 and written to the cache
			// file. A decode that yields null makes compress throw, which ends in the catch.
			if(update){
				bitmap = BitmapFactory.decodeStream(input);
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();   //create bytestream
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				picFile.createNewFile();  //create file
		        FileOutputStream out = new FileOutputStream(picFile);   //create filestream
		        byte [] bytes = baos.toByteArray();
		        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		        byte[] buffer = new byte[bais.available()];
		        int topSize = 0;
		        while((topSize = bais.read(buffer)) != -1) {
		            out.write(buffer, 0, topSize);
		        }
		        bais.close();
		        out.close();
				}
			// When the cache file exists, the result is decoded from that file, so it matches what
			// was stored.
			if(picFile.exists()){
				final FileInputStream in = new FileInputStream(picFile);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				}
			else 
				bitmap = BitmapFactory.decodeStream(input);
			conn.disconnect();
			input.close();
			}
		catch (Exception e) {
			Log.i("miapi", "cponen1001");
			}
		finally {
			// Disconnects even when an exception skipped the earlier disconnect.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

}
