/*
 * Shows a web page in a WebView, in one of two modes picked from the intent extras. With an
 * "includeUrl" extra, onCreate loads that URL full screen and does nothing else. Otherwise it
 * builds a title bar with back and refresh icons, a loading overlay and the WebView. It registers
 * a package-added receiver and the "wallboard" script bridge. It shows wall HTML from a ten-minute
 * PrefStore cache, or from MiApiConnect, or starts a background fetch. Static fields such as
 * webView and loadingLayout let the static gettoshow reach the current views, so onCreate must run
 * in wall mode before gettoshow is called; pageLevel decides what the back key does.
 */
package com.ko.game.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.download.AppUtils;
import com.renriria.download.PrefStore;

import java.util.Timer;

/**
 * Activity that loads the offer wall in a WebView and shows it to the user.
 */
public class MiApiActivity extends Activity {
	/**
	 * Static and replaced on every onCreate, so gettoshow and the key handling always act on the
	 * WebView of the most recently created instance.
	 */
	static WebView webView = null;
	static String pageUrl = null;
	ProgressBar pageProgress;
	
	/**
	 * Stays 0 until wall HTML is loaded in onCreate (set to 1). onKeyDown finishes on 1, returns
	 * to the wall on 2, and calls webView.goBack for any other value.
	 */
	int pageLevel = 0;

	private String urlParams = "";
	final String TAPJOY_OFFERS = "QMOffers";
	/**
	 * Always set as the opposite of showsWall when an extras bundle is present; only showsWall
	 * picks the layout branch.
	 */
	boolean showsIncludedPage = false;

	private PackageReceiverTest packageReceiver;

	final String LUYI = "luyiqmofferswebview";

	Handler mainHandler = new Handler(); 
	Handler delayHandler = new Handler(); 
	Timer refreshTimer; 
	public static Context mcc;
	Timer tipTimer;
	boolean showsWall = true;
	static  TextView loadingText ;
	public static  Handler  updatestate = new UiHandler();

	public  static String fspath;
	
	public static  String mURLParams;
	
	public static MiApiNotifier miapiNotifier;
	
	private LinearLayout layout;
	private LinearLayout mlayout;
	private static RelativeLayout mtitle_layout;
	private ProgressBar progressBar;
	static ImageView  mViewRefresh ;
	static RelativeLayout mweb_layout;
	static RelativeLayout loadingLayout;
	
	static Animation animation_rotate;
	private static Animation  aninext;
	
	public static Context  getMcc(){
		return mcc;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// If includeUrl is present, that URL is used unchanged and no wall UI is built. Otherwise
		// the wall URL is built from URL_PARAMS, e.g. "uid=7" gives the base address followed by
		// "?uid=7".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String includeUrl = extras.getString("includeUrl");
			if (includeUrl != null) {
				showsIncludedPage = true;
				pageUrl = extras.getString("includeUrl");
				showsWall = false;
			}else{
				showsIncludedPage = false;
				showsWall = true;
				urlParams = extras.getString("URL_PARAMS"); 
				pageUrl = "http://offerwall.example/api/sdk/wallboard/indexNew" + "?" + urlParams;
			}
		}
		
		
			// Only spaces are escaped: "a=b c" becomes "a=b%20c"; other characters pass through as
			// given.
			pageUrl = pageUrl.replaceAll(" ", "%20");

		
		// requestWindowFeature below still runs before any setContentView, which Android requires
		// for window features.
		super.onCreate(savedInstanceState);
		layout = new LinearLayout(this);
		mcc = this;
		// Sixty full turns over 15 seconds, i.e. four turns per second, played once; it is only
		// created here, not started.
		animation_rotate = new RotateAnimation(0, 60 * 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation_rotate.setRepeatCount(0);
		animation_rotate.setDuration(15000);
		  // A single counter-clockwise turn in half a second, played once.
		  aninext = new RotateAnimation(0, -360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		  aninext.setRepeatCount(0);
		  aninext.setDuration(500);
		
		//----  去掉标题 ----
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//---- 包安装监听器 --
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// The filter matches package-added broadcasts carrying a "package:" data URI; it is
		// registered only in wall mode.
		intentFilter.addDataScheme("package");
		
		fspath = AppUtils.getStorageDir(this);

		mURLParams = Bota.buildUserParams();
		
		miapiNotifier =  QmOs.notifier;
		webView = new WebView(this);
		webView.setWebViewClient(new MiApiWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.setVerticalScrollBarEnabled(false);
		// Network images are blocked for this WebView, so pages load text and layout without
		// fetching remote images.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for page scripts to call the JsBridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);


		if(showsWall){
			packageReceiver = new PackageReceiverTest(this);
			registerReceiver(packageReceiver, intentFilter);
			// Page scripts reach the bridge through the global name "wallboard".
			webView.addJavascriptInterface(new JsBridge(), "wallboard"); 
			
			mlayout = new LinearLayout(this);
			mlayout.setOrientation(LinearLayout.VERTICAL);
			mtitle_layout = new RelativeLayout(this);
			mweb_layout = new RelativeLayout(this);
			
			// Raw display width in pixels; the size branches below compare against exact values.
			int vari1 = ((android.view.WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			mtitle_layout.setGravity(Gravity.CENTER_VERTICAL);
			mtitle_layout.setPadding(0, 2, 0, 0);
			
			// Title bar height by exact width: 320→48, 240→32, 720→100, 1080→150; any other width,
			// e.g. 480 or 1440, gets 75.
			if (vari1 == 320 ) {
				mtitle_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						48));
			}else if (vari1 == 240) {
				mtitle_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						32));
			}else if (vari1 == 720 ) {
				mtitle_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						100));	
			}else if (vari1 == 1080 ) {
				mtitle_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						150));
			}else{		
				mtitle_layout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 
						75));
			}
			int color = Color.parseColor("#00a8ff");
			mtitle_layout.setBackgroundColor(color);
			
			ImageView mViewReturn = new ImageView(this);
			
			Bitmap loadAssetBitmap = AssetBitmapLoader
					.loadAssetBitmap(this, "q_of_return.png");
			BitmapDrawable bmpDraw = new BitmapDrawable(getResources(),
					loadAssetBitmap);
			// setBackground exists from API 16; older releases need setBackgroundDrawable, and the
			// same check repeats for each icon below.
			if (Build.VERSION.SDK_INT < 16) {
				mViewReturn.setBackgroundDrawable(bmpDraw);			
			} else {
				mViewReturn.setBackground(bmpDraw);
			}

			mViewReturn.setOnClickListener(new ActivityBackClickListener(this));
			
			mViewRefresh = new ImageView(this);
			loadAssetBitmap = AssetBitmapLoader.loadAssetBitmap(this,
					"q_of_refresh.png");
			bmpDraw = new BitmapDrawable(getResources(),
					loadAssetBitmap);
			if (Build.VERSION.SDK_INT < 16) {
				mViewRefresh.setBackgroundDrawable(bmpDraw);					
			} else {
				mViewRefresh.setBackground(bmpDraw);
			}

			mViewRefresh.setOnClickListener(new UpdateStateClickListener(this));
			
			TextView mTitleName = new TextView(this);	
			mTitleName.setText("免费获取积分");
			mTitleName.setTextSize(18);
			mTitleName.setTextColor(Color.WHITE);	
			mTitleName.setGravity( Gravity.CENTER);
			RelativeLayout.LayoutParams  tParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
			RelativeLayout.LayoutParams  leftParams; 
			RelativeLayout.LayoutParams  rightParams;
			 // Icon sizes: 320 and 240 use wrap content; 720 uses 45x50 and 56x50; 1080 and wider
			 // use 68x74 and 84x74; 480 and every other width use 34x37 and 42x37.
			 if(vari1 == 320 ){
              leftParams = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
              rightParams = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else if (vari1 == 240) {
				leftParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rightParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);				
			}else if (vari1 == 720 ) {
				RelativeLayout.LayoutParams  tParams7 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams  rightParams7 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				leftParams= new RelativeLayout.LayoutParams(45,50);
				rightParams= new RelativeLayout.LayoutParams(56,50);				
			}else if (vari1 == 1080 ) {
				leftParams = new RelativeLayout.LayoutParams(68, 74);
				rightParams = new RelativeLayout.LayoutParams(84, 74);
			}else if (vari1 == 480) {
				leftParams = new RelativeLayout.LayoutParams(34, 37);
				rightParams = new RelativeLayout.LayoutParams(42, 37);
			}else if (vari1 > 1080) {
				leftParams = new RelativeLayout.LayoutParams(68, 74);
				rightParams = new RelativeLayout.LayoutParams(84, 74);				
			}else{
				leftParams = new RelativeLayout.LayoutParams(34, 37);
				rightParams = new RelativeLayout.LayoutParams(42, 37);
			}

			// Back icon sits at the left edge and refresh icon at the right, both vertically
			// centred, each 30 px in from its edge.
			leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			leftParams.leftMargin = 30;				 
			rightParams.rightMargin = 30;

			// The title is added first, so the two icons are drawn over its full-width text view.
			mtitle_layout.addView(mTitleName, tParams);
			mtitle_layout.addView(mViewReturn, leftParams);
			mtitle_layout.addView(mViewRefresh, rightParams);
			
			mweb_layout.setGravity(Gravity.CENTER_HORIZONTAL);
			mweb_layout.setPadding(0, 2, 0, 0);		
			mweb_layout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT));
			mweb_layout.setBackgroundColor(Color.WHITE);

			// White overlay with spinner and text that fills the web area; it stays visible until
			// gettoshow hides it.
			loadingLayout = new RelativeLayout(this); 
			loadingLayout.setBackgroundColor(Color.WHITE);
			loadingLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			LinearLayout proLayout = new LinearLayout(this);
			proLayout.setOrientation(LinearLayout.VERTICAL);
			proLayout.setGravity(Gravity.CENTER);
			
			progressBar = new ProgressBar(this, null,  android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams mlayout0 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT); 
            mlayout0.addRule(RelativeLayout.CENTER_IN_PARENT); 
            progressBar.setLayoutParams(mlayout0); 
            
            // A second spinner, separate from the overlay one, starting invisible.
            pageProgress = new ProgressBar(this, null,  android.R.attr.progressBarStyleLarge);
            pageProgress.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams mlayoutw = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT); 
            mlayoutw.addRule(RelativeLayout.CENTER_IN_PARENT); 
            pageProgress.setLayoutParams(mlayoutw); 

            
			ImageView mWait = new ImageView(this);
			loadAssetBitmap = AssetBitmapLoader.loadAssetBitmap(this,
					"dglogo1.png");
			bmpDraw = new BitmapDrawable(getResources(),
					loadAssetBitmap);
			if (Build.VERSION.SDK_INT < 16) {
				mWait.setBackgroundDrawable(bmpDraw);
			} else {
				mWait.setBackground(bmpDraw);
			}
	        mWait.setLayoutParams(new LinearLayout.LayoutParams(
	    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        
	        LinearLayout loadingTextLayout = new LinearLayout(this);
			loadingTextLayout.setGravity(Gravity.CENTER);
			loadingText = new TextView(this);
			loadingText.setText("\n加载中,请稍后...");
			loadingText.setTextSize(18);
			loadingText.setTextColor(Color.BLACK);	
			loadingTextLayout.addView(loadingText);
			
			LinearLayout.LayoutParams mWalitParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
			
			proLayout.addView(progressBar);
			proLayout.addView(loadingTextLayout,mWalitParams);
			
			loadingLayout.addView(proLayout);
			
			mweb_layout.addView(loadingLayout,mLayoutParams);
			
			
			// Added after the overlay, so it would cover it; keeping it invisible lets the overlay
			// show until gettoshow makes it visible.
			webView.setVisibility(View.INVISIBLE);
			
			mweb_layout.addView(webView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			
			// Added last, so it is drawn above both the overlay and the WebView.
			mweb_layout.addView(pageProgress);
			
			mlayout.addView(mtitle_layout);
			mlayout.addView(mweb_layout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			
			setContentView(mlayout);
			
			// Cached wall HTML and its save time. E.g. saved 9 minutes ago gives 540000 ms ≤
			// 600000, so the cache is used; at 11 minutes the code falls back to
			// MiApiConnect.getUs().
			PrefStore prefs = new PrefStore(this,"qmjfqsavetime");
			String jftexts = prefs.getString("jftexts");
			long jftextstime = prefs.getLong("jftextstime");
			String us = null;
			long  newnow = System.currentTimeMillis();
			long  newtime = newnow - jftextstime;
			// reuse the cached wall page if it was saved less than ten minutes ago
			if (jftexts != null && !jftexts.equalsIgnoreCase("") && newtime <= 10*60*1000) {
				// The cached HTML is also put into MiApiConnect.us.
				MiApiConnect.us =jftexts;
			us = jftexts;
			}else {
			us = MiApiConnect.getUs();
			}
			
			// HTML is loaded as data with an empty base URL. The WebView stays invisible in this
			// path; pageLevel 1 makes back finish the activity.
			if (us != null && !us.equalsIgnoreCase("")) {
				WebSettings settings = webView.getSettings();
				settings.setDefaultTextEncodingName("utf-8");
				webView.loadDataWithBaseURL("", us, "text/html", "utf-8",null);	
			AppUtils.loadWallboard();
			pageLevel = 1;
			 }else {
			// No HTML available: FlashFetchSaveTask runs on a new thread and receives this
			// activity.
			new Thread(new FlashFetchSaveTask(this)).start();
			}
		
		} else {
			// Include mode: no receiver, no script bridge and no title bar, just the WebView
			// filling a plain layout.
			webView.loadUrl(pageUrl);
			layout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setContentView(layout);
		}

	}
	
	/**
	 * Static and depending on webView and loadingLayout from wall-mode onCreate. With empty or
	 * null HTML it starts FlashFetchTask on a new thread; otherwise it reloads the wall HTML,
	 * shows the WebView and hides the overlay.
	 */
	protected static void gettoshow() {
		 
		String us = MiApiConnect.getUs();
		if (us == null||us.equalsIgnoreCase("")) {			
			   new Thread(new FlashFetchTask()).start();
		}else {
			 WebSettings settings = webView.getSettings();
			 settings.setDefaultTextEncodingName("utf-8");
			 webView.setVisibility(View.VISIBLE);
			 webView.loadDataWithBaseURL("", us, "text/html", "utf-8",null);	
				AppUtils.loadWallboard();
				loadingLayout.setVisibility(View.INVISIBLE);
		}
			
	}
	
	/**
	 * Starts FlashFetchPostTask on a new thread with this activity; it returns at once without
	 * waiting.
	 */
	protected void getdataandshow() {
		    new Thread(new FlashFetchPostTask(this)).start();
	}



	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only in wall mode, and Android throws IllegalArgumentException when
		// unregistering a receiver that was never registered, hence the null check.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		
		// Passing true clears the disk cache as well as memory; history and form data are cleared
		// next.
		webView.clearCache(true);
	    //清除历史记录
		webView.clearHistory();
		webView.clearFormData();
	}
	
	/**
	 * Keys other than back go to the default handling. Back is always consumed: on level 1 the
	 * activity finishes, on level 2 it drops to level 1 and redraws the wall through gettoshow,
	 * otherwise the WebView steps back in its own history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, msg);
			if(pageLevel==1)
		{
			finish();
		}else if(pageLevel==2)
		{
			pageLevel=1;
			if(webView!=null)
				gettoshow();
			     return true;
		}
		else if(webView!=null)
			webView.goBack();
		return true;
	}

	/**
	 * Whenever a package is added while the wall is open, it opens that package's launcher
	 * activity.
	 */
	public static class PackageReceiverTest extends BroadcastReceiver {
	    final MiApiActivity activity;

	    public PackageReceiverTest(MiApiActivity activity) {
	        this.activity = activity;
	    }

	    public void onReceive(Context context, Intent intent) {

	        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

	            // The data string has the form "package:com.x"; removing the eight characters of
	            // "package:" leaves "com.x".
	            String packageName = intent.getDataString().substring(8);
	            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

	            // Packages with no launcher activity give a null intent and are not started.
	            if (LaunchIntent != null) {
	                // The receiver's context may not be an activity, and starting an activity from
	                // such a context requires a new task.
	                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(LaunchIntent);
	            }
	        }
	    }
	}
}
