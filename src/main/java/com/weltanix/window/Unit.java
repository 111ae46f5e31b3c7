/*
 * Static helpers for the views: a shared cached thread pool, the SDK version, a package-installed
 * check and an asset bitmap loader. The last two use the application context stored by the
 * constructor, so a Unit must be constructed before either is called.
 */
package com.weltanix.window;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Unit {
	private static ExecutorService executor = null;
	private static Context appContext;
	public static String pathPrefix = ""; 

	/**
	 * Creates the cached pool on the first call; the method is synchronized so concurrent first
	 * calls share one pool.
	 */
	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}

		return executor;
	}

	public Unit(Context context) {
		// Each new Unit replaces the stored context for every static caller.
		appContext = context.getApplicationContext();
	}
	
	public static void setPathPrefix(String prefix){
	  pathPrefix = prefix;
	}

	public final static int sdkVersion = android.os.Build.VERSION.SDK_INT;

	public static boolean isPackageInstalled(String packageName) {
		PackageInfo ai = null;
		try {
			// A NameNotFoundException leaves ai null, so a missing package yields false.
			ai = appContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return !(ai == null);
	}
	
	/**
	 * Returns null when the asset cannot be opened or decoded.
	 */
	public static Bitmap loadAssetBitmap(String fileName){
            Bitmap tempBitmap = null;
            //拿到AssetManager对象
            AssetManager mAssetManager = appContext.getAssets();
            InputStream is;
            try {
                    is = mAssetManager.open(fileName);
                    tempBitmap = BitmapFactory.decodeStream(is);
                    is.close();
            } catch (IOException e) {
                    e.printStackTrace();
            }
            return tempBitmap;
    }


}
