/*
 * Static entry point for an ad and points SDK. A ConnectMiApi overload has to run first, because
 * it stores the shared Context, creates the singleton instance, and builds the display, offers and
 * exit-ad helpers that the instance methods later use. The interstitial methods showChapNewAd,
 * LoadAd and showPopUpAd share one throttle. Each reads "lastdisptime" from the "lastdisptim"
 * store and skips when fewer than myirtime seconds (default 10) have passed or there is no active
 * network; after showing, it writes the current time back. Most other methods forward to helper
 * singletons, and the static mDia holds whichever dialog was created last.
 */
package com.ko.game.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.renriria.interv.AdCallbackHolder;
import com.renriria.interv.OAD;
import com.renriria.interv.ODPUC;
import com.weltanix.window.FnView;
import com.weltanix.window.Unit;
import com.weltanix.ad2.AdDownloader;
import com.weltanix.ad2.AdInfo;
import com.weltanix.ad2.AdRotator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

public class MiApiConnect
{

	public static boolean autoRefresh=true;

	/**
	 * Gate checked before any ad or exit-ad dialog is created. While it is false, the show methods
	 * only run their network and throttle checks.
	 */
	boolean myflg=true;

	View adView;
	Timer timer;
	Timer timer1;
	
	public static String displayAdURLParams;
	private static QD miapiDisplayAd;
	/**
	 * Read by showMiApiExitAd and showPopUpAd to decide whether the ad dialog is shown. The
	 * exit-ad loader clears it when its picture is not cached, and showChapNewAd and LoadAd set it
	 * back to true.
	 */
	public static boolean popReady=true;
	public static int myrtime=0;
	
	public static  String myappkey="";
	/**
	 * Minimum number of seconds between interstitial displays. A value of 0 selects the default of
	 * 10 seconds.
	 */
	public static int myirtime=0;
	public static boolean dcflg=true;
	public static int dctime=0;
	public static boolean wlst=true;

	
	private static List mIAppInfo	=	null;
	private static JSONArray mbanList = null;
	int mInum=0;
	
	public static String us="";

	private static List mbanAppInfo	=	null;
	static String mUserids="";
	
	private String MiApiOffersManager = "MiApiOffersManager";

	private static QmOs miapiOffers = null;
	static Dialog mDia;
	/**
	 * Replaced by every ConnectMiApi call and null until the first one.
	 */
	private static MiApiConnect miapiConnectInstance = null;

	public static Context ctx;
	private static MiapiExitAd miapiExitAd;
	
	public static Dialog getmDia()
	{
		return mDia;
	}

	public static String getUs()
	{
		
		return us;
	}

	public static MiApiConnect getMiapiConnectInstance()
	{
		return miapiConnectInstance;
	}

	/**
	 * Also replaces the shared context, so later static helpers such as getcookie use this one.
	 */
	public static MiApiConnect getMiapiConnectInstance(Context context)
	{
		ctx = context;
		return miapiConnectInstance;
	}

	public MiApiConnect(Context context, String appId, String appSecret)
	{
		ctx = context;
		Log.i("miapi","appid:"+appId);
		Bota.initialize(ctx, appId, appSecret);
	}
	
	public MiApiConnect(Context context, String appId, String appSecret,String cl)
	{
	   ctx = context;
		Log.i("miapi","appid:"+appId);
		Bota.initializeWithChannel(ctx, appId, appSecret , cl);
		
	}
	
	/**
	 * Used by the five-argument ConnectMiApi. The channel and user ids are logged along with the
	 * app id before initialization.
	 */
	public MiApiConnect(Context context, String appId, String appSecret,
			String cl, String user_ids)
	{
	    ctx = context;
		Log.i("miapi","appid:"+appId+", channel:"+cl+", username:"+user_ids);
		Bota.initializeWithUserIds(ctx, appId, appSecret, cl, user_ids);
	}
	
	
	public static  JSONArray getMbanList(){
		
		return mbanList;
		
	}

	/**
	 * Resets myappkey and rebuilds the offers helper, the exit-ad helper and the three lists on
	 * every call. An existing display-ad helper is kept, so repeated calls reuse the first one and
	 * its original context.
	 */
	public static void ConnectMiApi(Context context, String p1, String p2)
	{
		ctx = context;
		myappkey = "";
		miapiConnectInstance = new MiApiConnect(context, p1, p2);

		if (miapiDisplayAd == null)
		{
			miapiDisplayAd = new QD(context);
		}
		miapiOffers = new QmOs(context);

		miapiExitAd = new MiapiExitAd(context);

		mIAppInfo	=	new ArrayList();
		mbanList = new JSONArray();
		
		mbanAppInfo	=	new ArrayList();
		

	}
	
	/**
	 * Returns the lowercase hex MD5 of the string, or an empty string if the digest cannot be
	 * obtained. Because only the low byte of each char is hashed, ASCII input hashes the same as
	 * its UTF-8 bytes, while characters above 0xFF lose their high byte.
	 */
	public static String md5(String string) {
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "";
	    }

	    // each char is narrowed to its low byte
	    char[] chars = string.toCharArray();
	    byte[] bytes = new byte[chars.length];
	    for (int i = 0; i < chars.length; i++) {
	        bytes[i] = (byte) chars[i];
	    }
	    byte[] hash = digest.digest(bytes);

	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        // Pads values below 0x10 so each byte gives two digits, keeping the result at 32
	        // characters. For example, 0x0A becomes "0a" rather than "a".
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}


	/**
	 * Needs ConnectMiApi first, because miapiDisplayAd is only created there.
	 */
	public void getDisplayAd(AdListener listener)
	{
		miapiDisplayAd.loadBanner(listener);
	}
	
	
	
    
	public List getMbanAppInfo(){
		
		
	  return mbanAppInfo;

		}


	/**
	 * Dismisses whichever dialog one of the show methods last stored in mDia.
	 */
	public static void canceldialog(){
		
		mDia.dismiss();
		
	}
	
	/**
	 * Fetches an image and caches it under /miapi/, either on external storage when it is mounted
	 * or in the app's files directory. Once a cache file exists, the image is decoded from that
	 * file instead of from the network stream. The method returns null when any step throws.
	 */
	final Bitmap getbitmap(String url) {
		Bitmap bm = null;
		HttpURLConnection conn = null;
		 try {
			 
				 URL myFileUrl= new URL(url);
				 conn= (HttpURLConnection)myFileUrl.openConnection();
				 conn.setConnectTimeout(6000);
				 conn.setDoInput(true);
				 conn.connect();
				 InputStream is =conn.getInputStream();
				 
				 
				 // The cache name is the last segment after a slash. For example, a URL ending in
				 // /a/pic.png maps to /miapi/pic.png.
				 String[] sarray = new URL(url).toString().split("/"); 

		         TEMP_STORGE_PATH_FILE= TEMP_STORGE_PATH_DIR+sarray[sarray.length-1];
			     long bts= conn.getContentLength();
				 
				File tmpF;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		 		{
		 				tmpF= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+TEMP_STORGE_PATH_FILE);
		 		}
				 else
				 {
				 			tmpF= new File(ctx.getFilesDir().getPath()+TEMP_STORGE_PATH_FILE);
				 }			
				 
			     // Stays true only when no cache file exists, which makes the block below download
			     // and write the image.
			     boolean flg=true;
		 			if(tmpF.exists())
		 			{
		 					
				 					FileInputStream fis = new FileInputStream(tmpF);
				 					long fileBytes = fis.available();
				 					fis.close();
				 					// an existing cached file is reused whatever its size
				 					if(bts==fileBytes)
				 					{
				 						flg=false;
				 					}
				 					else
				 					{
				 						flg=false;
				 					}
		 			}				 
		 			else
		 			{
		 				
		 				// No cache file exists yet, so the cache directory is created first;
		 				// otherwise the write below would have nowhere to go.
		 				File  temporaryStorage= null;
		 				
	 				  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	 					{
	 				   			temporaryStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_STORGE_PATH_DIR);
	 					}
	 				  else
	 				  
	 				  			temporaryStorage = new File(ctx.getFilesDir().getPath(),"/miapi");
	 		 		  
	 				   	  		temporaryStorage.mkdirs();
		 			}
				 
				 if(flg)
				 {
				 	// Decodes the network stream once and re-encodes it as lossless PNG, so the
				 	// cached file holds PNG bytes whatever the source format was.
				 	bm=BitmapFactory.decodeStream(is);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(CompressFormat.PNG, 100, baos);
				 	tmpF.createNewFile(); 
				 	
				 	FileOutputStream fos = new FileOutputStream(tmpF);
					byte[] b = baos.toByteArray();
					ByteArrayInputStream fis = new ByteArrayInputStream(b);
					int n=0;
					// The buffer is sized to the whole encoded image, so the loop normally copies
					// it in a single pass.
					byte[]myb= new byte[fis.available()];
					while((n=fis.read(myb))!=-1)
					{
						fos.write(myb,0,n);
					}
		 			fis.close();
		 		    fos.close();
		 				 				 	
				 
				 }
				 // Reading back from the file means a freshly written image is decoded again from
				 // disk rather than reused from bm.
				 if (tmpF.exists())
				 {
					 FileInputStream cached = new FileInputStream(tmpF);
					 bm=BitmapFactory.decodeStream(cached);
					 cached.close();
				 }
				 
				 else
				 {
					 
					  bm=BitmapFactory.decodeStream(is);
				 }
				 
				 conn.disconnect();
				 is.close();
		 }				 
		catch (Exception e)
		{ 
			// Any exception is logged with a fixed code, and the method falls through to return
			// bm. That value is null unless a decode had already succeeded.
			Log.i("miapi", "miapiconnect 1001");
		} finally {
			// Disconnecting in finally also covers the exception path, which skips the disconnect
			// call inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
		 return bm;
		 
		 }
	 
	/**
	 * Reads a key from the named preference store, using the shared context.
	 */
	public static String getcookie(String storeName,String key){
		
		return new PreferenceStore(ctx,storeName).getString(key);
		
	}

	/**
	 * Writes through whatever context was last stored in ctx, the same one getcookie reads with.
	 */
	public static void savecookie(String storeName,String key,String value){
		
		new PreferenceStore(ctx,storeName).putString(key, value);
		
	}


	/**
	 * Same setup as the three-argument overload, except that the instance is initialized with a
	 * channel and user ids.
	 */
	public static void ConnectMiApi(Context context, String p1, String p2,
			String p3, String p4)
	{
		ctx = context;
		myappkey = "";
		miapiConnectInstance = new MiApiConnect(context, p1, p2, p3, p4);

		if (miapiDisplayAd == null)
		{
			miapiDisplayAd = new QD(context);
		}
		miapiOffers = new QmOs(context);

		miapiExitAd = new MiapiExitAd(context);
		
		mIAppInfo	=	new ArrayList();
		mbanList = new JSONArray();
		mbanAppInfo	=	new ArrayList();
		

	}
	
	public static boolean queryflg(){
		
	   return Bota.enabled;
		
	}

	/**
	 * Sets the static notifier on QmOs before the fetch thread starts, so the task sees this
	 * listener. The call returns before any result is available.
	 */
	public void showpoints(MiApiNotifier miapiNotifier)
	{
		QmOs.notifier = miapiNotifier;
		new Thread(new PointsFetchTask(miapiOffers)).start();
		
	}

	public void spendPoints(MiApiNotifier miapiNotifier, int points)
	{
		miapiOffers.addPoints(miapiNotifier, points);
	}

	public void awardPoints(MiApiNotifier miapiNotifier, int points)
	{
		miapiOffers.submitPoints(miapiNotifier, points);
	}

	/**
	 * Reads the app id, secret, channel and account name from the manifest meta-data and passes
	 * them to the five-argument overload. If the package lookup fails, empty strings and channel 0
	 * are passed. The channel is read as an int, so a missing key gives 0, and it is sent as its
	 * decimal string; for example, 7 becomes "7".
	 */
	public static void ConnectMiApi(Context context)
	{

		ctx = context;
		String appKey = "";
		String appSecret = "";
		String s = "";
		int channel=0;
		try
		{
			ApplicationInfo localApplicationInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			appKey = localApplicationInfo.metaData.getString("MiApiappid");
			appSecret = localApplicationInfo.metaData.getString("MiApiappsec");
			
			channel = localApplicationInfo.metaData.getInt("MiApiChannel");
				
			s = localApplicationInfo.metaData.getString("QMUserAccountName");
			
			// Only the account name is defaulted to an empty string. A missing id or secret stays
			// null.
			if (s == null)
			{
				s = "";
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{

		}
		
		ConnectMiApi(context, appKey, appSecret, String.valueOf(channel), s);
	}


	public void showExitAd(Context context, MPExitListener exitListener){
	       miapiExitAd.setupAd(context);


	}
	
	/**
	 * Chooses between three exit prompts. With a network and myflg set, it shows the ad dialog if
	 * popReady is true and otherwise a confirm dialog. With myflg cleared, it shows a confirm
	 * dialog wired to different listener classes. Without a network, it shows a third confirm
	 * dialog. Unlike the interstitials, it never applies the throttle.
	 */
	public void showMiApiExitAd(Context context, MPExitListener ListenerMPExitListener)
	{
	    ctx = context;
	    
		ConnectivityManager conMan = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	
	 	SharedPrefs tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
		 long ltm=tmpPrePrim.getLong("lastdisptime");
	
	 	
		 if (conMan!=null && conMan.getActiveNetworkInfo()!=null)
		 {	
		 
			 if(myflg){
		 	  		
				  mDia=new ExitAdDialog(ctx, ListenerMPExitListener);
				  if(popReady){
					  
					  mDia.show();
	 			    	tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
	 				   // Stamping the time here means an interstitial requested within the next
	 				   // myirtime seconds is skipped as too frequent.
	 				   tmpPrePrim.setLong("lastdisptime", System.currentTimeMillis());  
					  
				  }
				  
				  else{
					  
					  
						// Reached when the exit ad image was not ready. The dialog asks the user
						// to confirm exiting, with Confirm and Cancel buttons.
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx);
						localBuilder.setMessage("确认退出吗？").setTitle("提示")
								.setPositiveButton("确认", new ExitDialogYesListener(this,ListenerMPExitListener))
								.setNegativeButton("取消", new DismissDialogListener(this));

						localBuilder.create().show();
				  }
 		
		 }
		 

		 else{
		 		  
			     AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx);
			     localBuilder.setMessage("确认退出吗？").setTitle("提示").setPositiveButton("确认",
			     new  ExitDialogOkListener(this,ListenerMPExitListener)).setNegativeButton("取消",
			     new DismissDialogOkListener(this));

			     localBuilder.create().show();
			     
		  }

	}           
		
		 else{
			 Log.i("miapi退弹", "网络不可用");
			 
		     AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx);
		     localBuilder.setMessage("确认退出吗？").setTitle("提示").setPositiveButton("确认",
		     new  ExitDialogConfirmListener(this,ListenerMPExitListener)).setNegativeButton("取消",
		     new DismissDialogCancelListener(this));

		     localBuilder.create().show();
		 }

	}

	
	private static FnView mfnView;
	public FnView showJGs(Activity context)
	{
		mfnView=new FnView(context);
		
		return mfnView.getFnView(context);
	}

	public void initZDYAd(){
		com.weltanix.ad2.AdManager.getInstance(ctx).requestAds(); 	
	}
	
	public void downloadAd(Context context,String url){
		
		AdDownloader.getInstance().download(context,url);
	}

	public List getAdInfoList()
	{
		
		return AdRotator.getInstance().getAds();
	}
	
	public AdInfo getAdInfo()
	{
		
		return AdRotator.getInstance().nextAd();
	}

	 /**
	  * Sets the path prefix on Unit and keeps the id in the static mUserids.
	  */
	 public void setUserId(String uid)
		{
			Unit.setPathPrefix(uid);
			mUserids = uid;
		}
	 
	 
	  /**
	   * Schedules AppKeyPollTask after 50 ms and then every 50 ms, passing it the Timer itself.
	   */
	  public void initnewPopAd(Context cts){
		  
			   ctx=cts;
		       
		       Timer  ret=new Timer();
			   ret.schedule(new AppKeyPollTask(this,ret),50, 50);
		  	
	  }
	 
	 /**
	  * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	  * that creates this instance.
	  */
	 private Handler mPopHandler = new MiApiConnectHandler(this);

	 Runnable myruuu = new DialogShowTask(this);

	 public int prvsadid = 0;
	 public int prvsadnum = 0;
	 
	 /**
	  * Throttled interstitial. With myirtime at 0 the limit is 10 s: if the last display was 5000
	  * ms ago, only the "too frequent" message is logged; if it was 12000 ms ago and a network is
	  * active, the dialog is shown. popReady is forced to true before showing.
	  */
	 public void showChapNewAd(Context cts){
		 
		        ctx=cts;
		        
		        ConnectivityManager conMan = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				SharedPrefs tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
				
				long ltm=tmpPrePrim.getLong("lastdisptime");
				int mytm=10;
				if(myirtime!=0){	
					
					mytm=myirtime;
					
				}
			 
				// mytm*1000 is computed as an int and only widened to long for the comparison.
				if ((System.currentTimeMillis()-ltm)>mytm*1000)
				{
					
					if (conMan!=null && conMan.getActiveNetworkInfo()!=null)
		                {	
						if(myflg){
							
							mDia=new ODPUC(ctx);
					   		setPopReady(true);
									
					   		mDia.show();
					   		tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
						    tmpPrePrim.setLong("lastdisptime", System.currentTimeMillis());  
					
					  }
						
					  }
					 
					else
					{
						
						Log.i("miapi插屏", "网络不可用");
					}
				
				}
				
				else{
			    	
			    	Log.i("miapi", "插屏请求太频繁");
			    }
		 
		 
	 }
	 
	 /**
	  * Follows the same throttle, network check and ODPUC dialog flow as showChapNewAd.
	  */
	 public void LoadAd(Context ctc){
		 
		                 ctx=ctc;	
		                 
				    	ConnectivityManager conMan = (ConnectivityManager) ctx
								.getSystemService(Context.CONNECTIVITY_SERVICE);
				    	
				    	SharedPrefs tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
				       
				    	long ltm=tmpPrePrim.getLong("lastdisptime");
				        
				    	int mytm=10;
					  	if(myirtime!=0){
					  		
					  		
					  		mytm=myirtime;
					  		
					  	}
					  	

				        if ((System.currentTimeMillis()-ltm)>mytm*1000)
					   {
				        	
				          if (conMan!=null && conMan.getActiveNetworkInfo()!=null)
				          {
				        	  
				        	  
				        	  if(myflg){
				        	
				        	  	
				        	  	mDia=new ODPUC(ctx);
				        	  	
				        	  	setPopReady(true); 
				        	  	mDia.show();
				        	  	tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
					        	tmpPrePrim.setLong("lastdisptime", System.currentTimeMillis());  
				        	 
				        	  }
				          }
				          
				          else
				          {

				        	  Log.i("miapi插屏", "网络不可用");
				          }
				      }
				     else{
				    	
				    	Log.i("miapi", "插屏请求太频繁");
				     }
		 
	 }
	 
	 
	 
	 /**
	  * Synchronized on this instance, so concurrent calls open the offer wall one at a time.
	  */
	 public synchronized void showOffers(MiApiNotifier miapiNotifier) {
		 QmOs.openOfferWall(miapiNotifier);
	 }
	 
	 
	 public void downjfAd(String uri){
		
		 com.renriria.download.AdManager.getInstance().processAdJson(uri);
	 }
     
     
     /**
      * Uses the same throttle as the other interstitials but builds an OAD dialog. Unlike
      * showChapNewAd and LoadAd, it does not set popReady itself. A false value left by the
      * exit-ad loader therefore suppresses this ad, while mDia is still replaced.
      */
     public void showPopUpAd(Context ct){
    	 
          ctx=ct;
    	
    	ConnectivityManager conMan = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		SharedPrefs tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
       
		long ltm=tmpPrePrim.getLong("lastdisptime");
        
		int mytm=10;
		if(myirtime!=0){
			
			
			mytm=myirtime;
			
		}
     
	     if ((System.currentTimeMillis()-ltm)>mytm*1000)
		 {		
			
			if (conMan!=null && conMan.getActiveNetworkInfo()!=null)
	        {	
				 if(myflg){
					 
					 mDia=new OAD(ctx);  
	  		          if(popReady){
	  		
	  		        		mDia.show();
	  		        		// The display is reported and the time stamped only when the dialog is
	  		        		// actually shown.
	  		        		OAD.reportDisplay();
	  		           	
	  		        		tmpPrePrim= new SharedPrefs(ctx,"lastdisptim");
	  		               	tmpPrePrim.setLong("lastdisptime", System.currentTimeMillis());  
	                  }
				 }
	  		 				        		        		
            }                 
           
            else
            {
        		Log.i("miapi插屏", "网络不可用");
            }
	     }
	    else{
	    	
	    	Log.i("miapi", "插屏请求太频繁");
	     }
    	 
     }


    /**
     * Set by each getbitmap call to the cache path relative to the storage root.
     */
    private String TEMP_STORGE_PATH_FILE = null;
    /**
     * Shared by the cache file path and the directory created when no cache file exists yet.
     */
    private static String TEMP_STORGE_PATH_DIR = "/miapi/"; 
     
 	
	public static void setMbanList(JSONArray mbanList)
	{
		MiApiConnect.mbanList = mbanList;
	} 
	
 /**
  * Sets the static ctx, so later static helpers use this context.
  */
 public void initPopAd(Context ctx){
	 
	     MiApiConnect.ctx=ctx;
		
	     AdCallbackHolder.getInstance(ctx).init();
	 
 }

public static List getmIAppInfo()
{
	return mIAppInfo;
}

public static void setPopReady(boolean mPopReady)
{
	MiApiConnect.popReady = mPopReady;
}
 
 
 
}
