/*
 * Static helpers that share one application Context and a lazily created thread pool. The
 * constructor stores the context, so it must run before isPackageInstalled or saveBitmap.
 * downloadBitmap fetches and decodes an image over a URL connection, saveBitmap writes a bitmap as
 * JPEG under a miapi folder, and runTask starts an ImageDownloadTask for one ad.
 */
package com.renriria.interv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cpmethod   { 
	private static ExecutorService executor = null;
	private static Context appContext; 
	
	public Cpmethod(Context appC) { 
		// Kept static as the application context so that every static method shares it and it does
		// not hold on to the caller.
		appContext = appC.getApplicationContext(); 
	}

	public static synchronized ExecutorService getExecutor() { 
		// The method is synchronized, so concurrent first callers still create only one cached
		// pool, which is then reused for good.
		if (executor == null) 
			executor = Executors.newCachedThreadPool();
		
		return executor; 
	}
	
	public static boolean isPackageInstalled(String packagename) { 
		boolean app_installed = false;
		try { 
			PackageInfo info = appContext.getPackageManager().getPackageInfo(packagename, 0);
			app_installed = info != null;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		
		return app_installed;
	}
	
	// runs the image download task for the given ad
	public static void runTask(AdItem adInfo) { 
		// Looper.prepare throws if the thread already has a Looper, so it is called only when the
		// calling thread lacks one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		(new ImageDownloadTask()).execute(adInfo);
	}
	
  public static Bitmap downloadBitmap(String url) { 
  	Bitmap bitmap = null; 
    try { 
    	URL aURL = new URL(url); 
      URLConnection conn = aURL.openConnection();    
    	conn.setConnectTimeout(5000); 
      conn.setReadTimeout(10000); 
      // Any failure, such as a bad URL, a timeout at 5 s connect or 10 s read, or a failed cast,
      // is printed and leaves bitmap null; decodeStream also returns null for undecodable data, so
      // callers must handle null.
      InputStream is = (InputStream) conn.getContent();
      bitmap = BitmapFactory.decodeStream(is);
     } catch (Exception e){
    	 e.printStackTrace();
     }
   
     return bitmap;
  }
   
  public static void saveBitmap(Bitmap btm, String filename) {
	  
	String folder = "/miapi/";
	FileOutputStream fos = null; 
	  
    try {
        String[] allparts = filename.split("/");
        
        String filepath = folder + allparts[allparts.length - 1];
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
		}
		else {
			String bpath = appContext.getFilesDir().getPath();
			filepath = bpath + filepath;
		}
		
		if (filepath == null || btm == null) {
				return;
		}
        
        fos = new FileOutputStream(filepath);
        // JPEG at quality 100; any exception, including a missing miapi directory, is swallowed,
        // so a failed save is silent.
        btm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
     } catch(Exception ex) {
         
     }
  }
}
