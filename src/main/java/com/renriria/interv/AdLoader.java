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
	ResultCallback callback;

	public final void load(final ResultCallback callback) {
		this.callback = callback;
		
		if (!Cpmethod.getExecutor().isShutdown()) {
			final PollingTask task = new PollingTask(this);
			Cpmethod.getExecutor().execute(task);
		}
	}

	static Bitmap downloadBitmap(final String url) {
		Bitmap bitmap = null;

		String dirStr = "/miapi/";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.connect();
			InputStream input = conn.getInputStream();

			String dirStir2;
			final String temp = new URL(url).toString();
			String[] picName1 = temp.split("/");
			String picName = dirStr + picName1[picName1.length-1];
			final long filesize = conn.getContentLength();
			
	        if (Environment.getExternalStorageState().equals(
	        		Environment.MEDIA_MOUNTED)) {
	            dirStir2 = Environment.getExternalStorageDirectory()
	                    .getAbsolutePath() + picName;
	        } else {
	        	final String dirStr2 = MiApiConnect.ctx.getFilesDir().getPath();
	        	dirStir2 = dirStr2 + picName;
	        }
			File P1 = new File(dirStir2);
			boolean update = true;
			if(P1.exists()){
				final FileInputStream f2 = new FileInputStream(P1);
				final long size = f2.available();
				f2.close();
				if(size == filesize)
					update = false;
				else
					update = false;
			}
			else {
				File dir;
				if (Environment.getExternalStorageState().equals(
		        		Environment.MEDIA_MOUNTED)) {
					dir = new File(Environment.getExternalStorageDirectory()
		                    .getAbsolutePath() + dirStr);
				}
				else {
					dir = new File(MiApiConnect.ctx.getFilesDir().getPath(), "/miapi");
				}
				dir.mkdirs();
			}
			
			if(update){
				bitmap = BitmapFactory.decodeStream(input);
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();   //create bytestream
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				P1.createNewFile();  //create file
		        FileOutputStream FOut = new FileOutputStream(P1);   //create filestream
		        byte [] byte_Array = baos.toByteArray();
		        ByteArrayInputStream bais = new ByteArrayInputStream(byte_Array);
		        byte[] buffer = new byte[bais.available()];
		        int topSize = 0;
		        while((topSize = bais.read(buffer)) != -1) {
		            FOut.write(buffer, 0, topSize);
		        }
		        bais.close();
		        FOut.close();
				}
			if(P1.exists()){
				final FileInputStream in = new FileInputStream(P1);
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
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

}
