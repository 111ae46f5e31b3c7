/*
 * Static helpers for ad delivery. They check installed packages through PackageManager, send
 * banner and install reports over HttpHelper using Bota's user params, show toasts, look for
 * downloaded APK files, pick an ad from a JSON list, and cache ad images in a miapi folder. Every
 * file path uses external storage when it is mounted and the app's files dir otherwise.
 * hasApkFile, cacheBitmap and cacheIcon each make that choice again at call time, so a file
 * written under one storage state is looked for elsewhere if the state changes.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdUtils
{  
	 /**
	  * Returns true only when PackageManager resolves the package; the NameNotFoundException for
	  * an unknown name becomes false instead of propagating.
	  */
	 public static boolean isPackageInstalled(Context context, String pkg) {
	     
	        PackageInfo packageInfo = null;
	        try {
	            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            packageInfo = null;
	        }
	        
	        if (packageInfo == null) {
	            return false;
	        } else {
	            return true;
	        }
	    }
	
	public static void reportBanner(String ad_id, String track_id)
	{
		// Bota supplies the base query string; ad_id, track_id and from=banner are appended with &
		// separators, and the request path ends with AdConfig.apiPath.
		String params = Bota.buildUserParams();
		try {

	        String responseString = HttpHelper.requestUrl("http://bnr.sdkhost.example/api/sdk" + AdConfig.apiPath, params + "&" + "ad_id=" + ad_id + "&" + "track_id=" + track_id + "&" + "from=banner"+"&");
	    	// A null reply from HttpHelper ends the report without parsing anything.
	    	if (responseString == null)
	              return;
	    	
			// Bad JSON or a missing state key throws into the catch below, where it is only
			// printed.
			JSONObject jsonObj = new JSONObject(responseString);
		    String state = jsonObj.getString("state"); 
			  
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public static void reportInstalled(String ad_id, String track_id)
	{
		// Uses the same user params as reportBanner, tagged from=intercut; every exception from
		// the request is swallowed, so callers never learn of a failure.
		String params = Bota.buildUserParams();
		
		try {
		  HttpHelper.requestUrl("http://iut.sdkhost.example/api/sdk/intercut/stat/installed?", params + "&" + "ad_id=" + ad_id + "&" + "track_id=" + track_id + "&" + "from=intercut");
		}catch(Exception e){
				
		}
		
	}

	/**
	 * 通知手机提示信息
	 * 
	 * @param context 上下文
	 * @param info 提示的信息
	 */
	public static void showToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the toast from the main thread, for checks that run on a Timer thread, which has no
	 * Looper for a Toast.
	 */
	static void showToastOnMainThread(final Context context, final String info) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showToast(context, info);
			}
		});
	}

	
	/**
	 * 
	 * @param context  上下文
	 * @param name apk名称(不含扩展名)
	 */
	public static boolean hasApkFile(Context context,String name) {
		File appFile = null;
		// With storage mounted the file sits at the storage root, so name "game" gives
		// <external>/game.apk; otherwise it is <filesDir>/game.apk.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appFile = new File(Environment.getExternalStorageDirectory(),
					"/"+name + ".apk");
		}else{
			
			String saveFolder = context.getFilesDir().getPath();
			appFile = new File(saveFolder, File.separator +name + ".apk");
		}
		
		if(appFile.exists()){
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Walks adlist circularly from randomNo. It returns the first index whose package is not
	 * installed and whose long stored under acts<package>acttime in the miapibanneractan prefs
	 * equals 1111111111, or -1 if none match. Example with length 4 and randomNo 3: indices 3, 0,
	 * 1, 2 are tried in that order.
	 */
	public static int findInstallableIndex(Context context, JSONArray adlist,
			int randomNo) throws JSONException {
		// A randomNo equal to the length is kept, and the wrap below turns it into 0 on the first
		// pass; for length 4 and randomNo 4, currNo runs 0, 1, 2, 3.
		if (randomNo > adlist.length())
			randomNo = 0;

		SharedPrefs prefs;
		for (int i = 0; i < adlist.length(); i++) {
			int currNo = randomNo + i;

			// One subtraction is enough because randomNo is at most the length and i is below it,
			// so currNo stays under twice the length.
			if (currNo >= adlist.length())
				currNo -= adlist.length();

			// A missing package_name or an element that is not an object throws JSONException out
			// to the caller.
			String packageName = ((JSONObject) adlist.get(currNo))
					.getString("package_name");

			
					prefs = new SharedPrefs(context, "miapibanneractan");
					long time = prefs.getLong("acts" + packageName
							+ "acttime");

			
				boolean checkPackage = isPackageInstalled(context, packageName);
					if((time == 1111111111) && !checkPackage){
					
					return currNo;
				
				
			}
		}
		return -1;
	}
	  
	/**
	 * Downloads the image at url and, only when no cache file exists yet, decodes it, re-encodes
	 * it as PNG at quality 100 and writes it to miapi/<last url segment>. The cached file is then
	 * decoded once more. Every exception is logged with a fixed message and swallowed, and the
	 * connection is always disconnected in finally.
	 */
	public static void cacheBitmap(Context context,String url)
	{
		HttpURLConnection con = null;
		try {
		      con = (HttpURLConnection) new URL(url)
		          .openConnection();
		      
		      con.setConnectTimeout(6000);
		      con.setDoInput(true);
		      con.connect();
		      InputStream is = con.getInputStream();
		      // cache file: /miapi/<last segment of the url>
		      String path = "/miapi/";
		      // Takes the text after the last "/" as the file name, so ".../img/a.png?v=2" gives
		      // "a.png?v=2", query included.
		      String name = new URL(url).toString().split("/")[new URL(url).toString().split("/").length-1];
		      path += name;
		      // This is -1 when the server sends no length.
		      int size = con.getContentLength();
		      boolean onCache = true;
		      File file = null;
		      if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
		    	  file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
		      }else{
		    	  String saveFolder = context.getFilesDir().getPath();
		    	  file = new File(saveFolder + path);
		      }
		      if(file.exists()){
		    		FileInputStream input = new FileInputStream(file);  
  			    	// On a freshly opened FileInputStream, available() gives the whole file size.
  			    	int cacheSize = input.available();
  			    	input.close();
  			    	
  			    	// an existing cache file is kept either way
  			    	if(cacheSize == size){
		    			onCache = false;
  			    	}else{
  			    		onCache = false;
  			    	}
		      }else{
		    	  
		    		  File dir;
		    		  if (Environment.getExternalStorageState().equals(
		  								Environment.MEDIA_MOUNTED)) {
		    			  dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/miapi/");
		    		  }
		    		  else{
		    			  dir = new File(context.getFilesDir().getPath(), "/miapi");
		    		  }
		    		  
		    		  // The folder must exist before createNewFile below, which throws an
		    		  // IOException when the parent is missing.
		    		  dir.mkdirs();
		      }
		      
		      if(onCache){
		        	  // decodeStream returns null for data it cannot decode; compress on null then
		        	  // throws, and the catch below logs it.
		        	  Bitmap bm = BitmapFactory.decodeStream(is);
			    	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    	  bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			    	  file.createNewFile();
			    	  FileOutputStream fos = new FileOutputStream(file);  
			    	  byte[] buffer = baos.toByteArray();
			    	  ByteArrayInputStream bais = new ByteArrayInputStream(buffer);   
			    	  // The buffer is sized to the whole PNG, so the loop writes everything in one
			    	  // read and stops at -1 on the next.
			    	  byte[] bytes = new byte[bais.available()];   
			    	  int readSize = 0;
			    	  while((readSize = bais.read(bytes)) != -1){
			    		  
			    		  fos.write(bytes, 0, readSize);   
			    	  }
			    	  bais.close();
			    	  fos.close();
		      }
		      
		      if(file.exists()) {
		    	  FileInputStream cached = new FileInputStream(file);
		    	  BitmapFactory.decodeStream(cached); 
		    	  cached.close();
		      } else
		    	  BitmapFactory.decodeStream(is);
		      
		      con.disconnect();
		      is.close();
		} catch (Exception e) {
			Log.i("miapi", "qmmt1001");
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	
/**
 * Runs the same steps as cacheBitmap with the same miapi folder and naming. An icon and a bitmap
 * whose URLs end in the same segment therefore share one cache file, and only the log message
 * differs.
 */
public static void cacheIcon(Context context,String url)
	{
		HttpURLConnection con = null;
		try {
		      con = (HttpURLConnection) new URL(url)
		          .openConnection();
		      
		      con.setConnectTimeout(6000);
		      con.setDoInput(true);
		      con.connect();
		      InputStream is = con.getInputStream();
		      // cache file: /miapi/<last segment of the url>
		      String path = "/miapi/";
		      String name = new URL(url).toString().split("/")[new URL(url).toString().split("/").length-1];
		      path += name;
		      int size = con.getContentLength();
		      boolean onCache = true;
		      File file = null;
		      if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
		    	  file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
		      }else{
		    	  String saveFolder = context.getFilesDir().getPath();
		    	  file = new File(saveFolder + path);
		      }
		      if(file.exists()){
		    		FileInputStream input = new FileInputStream(file);  
  			    	int cacheSize = input.available();
  			    	input.close();
  			    	
  			    	// an existing cache file is kept either way
  			    	if(cacheSize == size){
		    			onCache = false;
  			    	}else{
  			    		onCache = false;
  			    	}
		      }else{
		    	  
		    		  File dir;
		    		  if (Environment.getExternalStorageState().equals(
		  								Environment.MEDIA_MOUNTED)) {
		    			  dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/miapi/");
		    		  }
		    		  else{
		    			  dir = new File(context.getFilesDir().getPath(), "/miapi");
		    		  }
		    		  
		    		  dir.mkdirs();
		      }
		      
		      if(onCache){
		        	  Bitmap bm = BitmapFactory.decodeStream(is);
			    	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    	  bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			    	  file.createNewFile();
			    	  FileOutputStream fos = new FileOutputStream(file);  
			    	  byte[] buffer = baos.toByteArray();
			    	  ByteArrayInputStream bais = new ByteArrayInputStream(buffer);   
			    	  byte[] bytes = new byte[bais.available()];   
			    	  int readSize = 0;
			    	  while((readSize = bais.read(bytes)) != -1){
			    		  
			    		  fos.write(bytes, 0, readSize);   
			    	  }
			    	  bais.close();
			    	  fos.close();
		      }
		      
		      if(file.exists()) {
		    	  FileInputStream cached = new FileInputStream(file);
		    	  BitmapFactory.decodeStream(cached); 
		    	  cached.close();
		      } else
		    	  BitmapFactory.decodeStream(is);
		      
		      con.disconnect();
		      is.close();
		} catch (Exception e) {
			Log.i("miapi", "100001");
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * Performs the same lookup as isPackageInstalled, with the same false result for unknown
	 * names.
	 */
	public static boolean isAppInstalled(Context context,String pkg) {  
        PackageInfo packageInfo = null;  
  
        try {  
            packageInfo = context.getPackageManager()  
                    .getPackageInfo(pkg, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo = null;  
        }  
  
        if (packageInfo == null) {  
            return false;  
        } else {  
            return true;  
        }  
    }
}
