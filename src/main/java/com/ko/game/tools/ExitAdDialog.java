/*
 * Builds a translucent exit dialog that shows one ad picture chosen from a JSON ad list cached in
 * preferences, together with exit, cancel and recommendation buttons. The constructor picks the ad
 * by advancing a stored rotation position and preloads the pictures of the next two installable
 * ads on timers. It then loads the current picture from the local cache and lays out a landscape
 * or portrait view tree. After that it reports a display and stores the next position.
 * MiApiConnect.popReady is set true only after a cached picture was found and laid out, and false
 * otherwise. The click listeners call back into launchPackage, showDownloadNotification,
 * installApk and openAdActivity.
 */
package com.ko.game.tools;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExitAdDialog extends Dialog {
	private MPExitListener exitListener; 
	ImageView imageView;
	private NotificationManager notificationManager;
	Context context;
	/**
	 * Root of external storage when it is mounted, else the app files directory; installApk builds
	 * APK paths from it.
	 */
	private String storageDir="";
	/**
	 * Cache subdirectory under the storage root where ad pictures are kept under their URL file
	 * names.
	 */
	private static String miApiDir = "/miapi/";
	private Handler handler;
	/**
	 * Set by loadCachedPicture to the cache subdirectory plus the picture file name.
	 */
	private String cachedPicPath = null;
	/**
	 * Static query string of user parameters, rebuilt by each constructor and read by the click
	 * and activation stat tasks.
	 */
	public static String urlParams;
	final Runnable dismissTask = new ShowViewRunnable(this);

	public ExitAdDialog(Context c, MPExitListener exitListener) {
		super(c, android.R.style.Theme_Translucent_NoTitleBar);
		this.handler = new ExitAdHandler(this);
		this.exitListener = exitListener;
		this.context = c;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
	    // 0 means landscape, meaning wider than tall, and 1 means portrait; a square screen counts
	    // as portrait.
	    int orientation;
		if(dm.widthPixels > dm.heightPixels){
			orientation = 0;
		}else{
			orientation = 1;
		
		}
	    this.notificationManager = ((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE));
	    // Set before any listener exists, so the stat tasks started from this dialog read
	    // parameters built for it.
	    urlParams=Bota.buildUserParams();
		
		
		int mPrevious = 0;
		JSONArray sortedArray = null;
		int mIndex = 0;
		JSONObject jObject = new JSONObject();
		String mPictureUrl = null;
 		String mAppName = "";
		int mClick_event = 0;
		String mAdId="";
		String mPackageName="";
		String mTargetUrl="";
		String mTrackId="";
		// The ad list is a JSON array string stored under previousarr, and previous is the
		// position saved by the last dialog that showed a picture.
		String mPrevArrayString = new SharedPrefs(this.context, "qupoptuarray").getString("previousarr");
		SharedPrefs popPrefs = new SharedPrefs(this.context,"qupoptu");
		mPrevious=popPrefs.getInt("previous");

        // Same storage choice as loadCachedPicture, so installApk looks for APKs beside the
        // picture cache root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
                this.storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        else
        {
                this.storageDir = this.context.getFilesDir().getPath();
        }
		
		
		// Without a stored ad list no view is built and popReady stays false.
		if(mPrevArrayString!=null){
			try {
				sortedArray=new JSONArray(mPrevArrayString);
				// Wraps the stored position back by one array length. For example, with 5 ads a
				// stored 5 becomes 0 and a stored 7 becomes 2.
				if(mPrevious>=sortedArray.length()){
					mPrevious=mPrevious-sortedArray.length();
				}
				// A result of -1 falls back to the wrapped position itself.
				mIndex = AdUtils.findInstallableIndex(this.context, sortedArray, mPrevious);
				
				if(mIndex==-1){
					mIndex=mPrevious;
				}
				
				jObject = (JSONObject) sortedArray.get(mIndex);
				mPictureUrl = jObject.getString("picture_url");
				
				//预加载
				int preloadIndex1=AdUtils.findInstallableIndex(this.context, sortedArray, mIndex+1);
				// The second preload search starts one past the first preload index. Both pictures
				// are cached on separate timers at one and two seconds, so they are ready for
				// later dialogs.
				int preloadIndex2=AdUtils.findInstallableIndex(this.context, sortedArray, preloadIndex1+1);
				String preloadUrl1 = ((JSONObject) sortedArray.get(preloadIndex1)).getString("picture_url");
				String preloadUrl2 = ((JSONObject) sortedArray.get(preloadIndex2)).getString("picture_url");
				new Timer().schedule(new PreloadPicTaskA(this, preloadUrl1), 1000);
				new Timer().schedule(new PreloadPicTaskB(this, preloadUrl2), 2000);
				
			} catch (JSONException e) {
				// A parse failure here leaves jObject empty or mPictureUrl null. The field reads
				// below then fail and keep their defaults, and the picture lookup returns null.
				e.printStackTrace();
			}
			
			 	// Its id is the anchor for the image rules in both layouts.
			 	TextView vMiapiAdSlogan = new TextView(this.getContext());
			    vMiapiAdSlogan.setText(" 确定退出吗?");
			    vMiapiAdSlogan.setId(1789535543);
			    
			    // In landscape the prompt is split one character per line so it runs vertically
			    // beside the image.
			    if(orientation==0){
			    	//横屏
			    	vMiapiAdSlogan.setText("确\n定\n退\n出\n吗\n ?");
			    }
			    
			    vMiapiAdSlogan
			      .setBackgroundColor(Color.WHITE);
			    vMiapiAdSlogan.setTextColor(Color.WHITE);

			    vMiapiAdSlogan.setTextSize(19.0F);
			    // This replaces the white background set above, and alpha 0 then makes it fully
			    // transparent so only the white text shows.
			    vMiapiAdSlogan.setBackgroundColor(Color.BLACK);
			    vMiapiAdSlogan.getBackground().setAlpha(0);

			    ImageView mAdImage = new ImageView(this.getContext());
			    
			    Bitmap adCacheImg = loadCachedPicture(mPictureUrl);
			    // Without a cached picture the dialog is not ready. One more caching attempt is
			    // scheduled a second later, so a later dialog can show the picture.
			    if(adCacheImg==null){
			    	//如果悬浮窗弹出来了,但是没有图片,再弹一次尝试缓存一下图片,1秒后
			    	MiApiConnect.popReady=false;
			    	new Timer().schedule(new PreloadPicTaskC(this, mPictureUrl), 1000);
			    }
				
			    mAdImage.setImageBitmap(adCacheImg);
			    mAdImage.setId(1789535533);

			    // Reads the ad fields in order, and a missing key stops the remaining reads. A
			    // missing layout_format, whose value is discarded, therefore leaves click_event at
			    // 0 and the image click inert.
			    try {
				    mTargetUrl = jObject.getString("target_url");
			        mAppName = jObject.getString("app_name");
			        mAdId = jObject.getString("ad_id");
					jObject.getInt("layout_format");
					
					mClick_event=jObject.getInt("click_event");
					mTrackId=jObject.getString("track_id");
					mPackageName=jObject.getString("package_name");
					
					//缓存弹出id
					PreferenceStore mTaskPrefAd=new PreferenceStore(this.context, "qmppid");
					// Stores the shown ad and track ids per package in the qmppid preferences.
					mTaskPrefAd.putString("pop"+mPackageName, mAdId);
					mTaskPrefAd.putString("popt"+mPackageName, mTrackId);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    mAdImage.setOnClickListener(new AdClickListener(this, mClick_event, mAdId, mTrackId, mPackageName, mAppName, mTargetUrl));

			    LayoutParams lp_adImage = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
			      LayoutParams.WRAP_CONTENT);
			    
			    
			    // Swaps the values so width is the shorter side; for example, a 1920x1080
			    // landscape screen gives width 1080 and height 1920.
			    DisplayMetrics dm1 = this.context.getResources().getDisplayMetrics();
			    int width = dm1.widthPixels;
			    int height = dm1.heightPixels;
			    if(width>height){
			    	//横屏时交换宽高
			    	height = dm1.widthPixels;
			    	width = dm1.heightPixels;
			    	
			    }
			    
			    if(adCacheImg!=null){
					    LayoutParams lp_width_height;
				    	LayoutParams lp_dialogTitle;
					    
					    if(adCacheImg.getHeight()>=adCacheImg.getWidth()){
					    	//高>=宽
						    lp_width_height= new RelativeLayout.LayoutParams(width*4/5, 
									      adCacheImg.getHeight()*width/adCacheImg.getWidth()*4/5);
						    lp_dialogTitle=new LayoutParams(width*4/5,width*25/100);
							
						    if(width>690){
						    	//手机屏幕宽>690
							    lp_width_height= new RelativeLayout.LayoutParams(width*7/10, 
										      adCacheImg.getHeight()*width/adCacheImg.getWidth()*7/10);
							    lp_dialogTitle=new LayoutParams(new LayoutParams(width*7/10,width*25/100));
						    }
					    }else{
					    	//宽>高
						    lp_width_height= new RelativeLayout.LayoutParams(width*4/5, 
									      adCacheImg.getHeight()*width/adCacheImg.getWidth()*4/5);
						    if(width>690){
						    	//手机屏幕宽>690
							    lp_width_height= new RelativeLayout.LayoutParams(width*7/10, 
										      adCacheImg.getHeight()*width/adCacheImg.getWidth()*7/10);
						    }
					    }
					    
					    
					    if(orientation==0){
					    	
							    //横屏
					    	
							 //背景层
							    RelativeLayout r = new RelativeLayout(this.getContext());
							    LayoutParams _screen = new RelativeLayout.LayoutParams(height, 
										      width);
							    r.setBackgroundColor(Color.BLACK);
							    r.getBackground().setAlpha(100);
							    
							    //核心Dialog层
							    RelativeLayout rr = new RelativeLayout(this.getContext());
							    rr.setBackgroundColor(Color.BLACK);
							    rr.getBackground().setAlpha(200);
							    LayoutParams lp_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_rr_inRR = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_exit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_cancel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_suggess = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    
							    
							    LayoutParams lp_exit_width=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
							    
							    // Panel side is 80% of the shorter screen side, or 70% when that
							    // side exceeds 690 pixels. For example, 600 gives 480 and 1080
							    // gives 756.
							    int dialogSize = width*4/5;
						    	if(width>690){
						    		//平板设备
							    	dialogSize = width*7/10;
						    	}
						    	// In landscape the panel wraps its width and is dialogSize tall.
						    	lp_rr_inRR = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dialogSize);
						    	
						    	//退出
						    	Button exit_Button = new Button(this.getContext());
							    exit_Button.setText("退 出");
							    exit_Button.setId(1789535550); //id
							    exit_Button
							      .setOnClickListener(new ExitClickListener(this, exitListener));  //exit click handler
							    
							    //取消
							    Button cancel_Button = new Button(this.getContext());
							    cancel_Button.setText("取 消");
							    cancel_Button.setId(1789535551);
							    cancel_Button
							      .setOnClickListener(new CancelClickListener(this));

							    
							    Button suggess_Button = new Button(this.getContext());
							    suggess_Button.setText("精彩\n推荐");
							    suggess_Button.setId(1789535552);
							    suggess_Button
							      .setOnClickListener(new PromoClickListener(this));

							    
							    lp_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dialogSize);
							    // The image is a square of 29/30 of dialogSize placed right of the
							    // vertical slogan; for example, dialogSize 756 gives 730.
							    LayoutParams lp_exitcancelbutton_on_dialog = new RelativeLayout.LayoutParams(dialogSize*29/30, dialogSize*29/30);
							    lp_exitcancelbutton_on_dialog.addRule(RelativeLayout.RIGHT_OF, vMiapiAdSlogan.getId());
							    lp_exitcancelbutton_on_dialog.addRule(RelativeLayout.CENTER_VERTICAL);
							    
							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal_One = new RelativeLayout.LayoutParams(new LayoutParams(
								      LayoutParams.WRAP_CONTENT, 
								      LayoutParams.WRAP_CONTENT));

							    // Exit is aligned to the image's top, cancel sits below exit, and
							    // the recommendation button is aligned to the image's bottom, all
							    // right of the image.
							    lp_exitcancelbutton_on_adImage_horizontal_One.addRule(RelativeLayout.RIGHT_OF, mAdImage.getId()); //adImage id
							    lp_exitcancelbutton_on_adImage_horizontal_One.addRule(RelativeLayout.ALIGN_TOP, mAdImage.getId());

							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal_Two = new RelativeLayout.LayoutParams(new LayoutParams(
								      LayoutParams.WRAP_CONTENT, 
								      LayoutParams.WRAP_CONTENT));

							    lp_exitcancelbutton_on_adImage_horizontal_Two.addRule(RelativeLayout.BELOW, exit_Button.getId());
							    lp_exitcancelbutton_on_adImage_horizontal_Two.addRule(RelativeLayout.RIGHT_OF, mAdImage.getId());

							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal_Three = new RelativeLayout.LayoutParams(new LayoutParams(
								      LayoutParams.WRAP_CONTENT, 
								      LayoutParams.WRAP_CONTENT));

							    lp_exitcancelbutton_on_adImage_horizontal_Three.addRule(RelativeLayout.RIGHT_OF, mAdImage.getId()); //adImage id
							    lp_exitcancelbutton_on_adImage_horizontal_Three.addRule(RelativeLayout.ALIGN_BOTTOM, mAdImage.getId());

							    
							    //布置
							    rr.addView(vMiapiAdSlogan, lp_title);
							    rr.addView(mAdImage, lp_exitcancelbutton_on_dialog);
							    rr.addView(exit_Button, lp_exitcancelbutton_on_adImage_horizontal_One);
							    rr.addView(cancel_Button, lp_exitcancelbutton_on_adImage_horizontal_Two);
							    rr.addView(suggess_Button, lp_exitcancelbutton_on_adImage_horizontal_Three);
							    
							    //添加层
							    r.addView(rr, lp_rr_inRR);
							    
							    
							    // Added after addView; it still applies because rr keeps this same
							    // params object and reads it at layout time.
							    lp_rr_inRR.addRule(RelativeLayout.CENTER_IN_PARENT);//居中
							    
							    // The backdrop params use height then width, which after the swap
							    // are the landscape screen's actual width and height.
							    setContentView(r, _screen);
					    }else{
							    //竖屏
					    	
							    //背景层
							    RelativeLayout r = new RelativeLayout(this.getContext());
							    // Backdrop sized to the portrait screen.
							    LayoutParams _height_fill_screen = new RelativeLayout.LayoutParams(width, 
										      height);
							    r.setBackgroundColor(Color.BLACK);
							    r.getBackground().setAlpha(100);
							    
							    //核心Dialog层
							    RelativeLayout rr = new RelativeLayout(this.getContext());
							    rr.setBackgroundColor(Color.BLACK);
							    // The portrait panel is almost opaque at alpha 250, against 200 in
							    // landscape.
							    rr.getBackground().setAlpha(250);
							    LayoutParams lp_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_rr_inRR = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
									      LayoutParams.MATCH_PARENT);
							    LayoutParams lp_exit = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_cancel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    LayoutParams lp_suggess = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
									      LayoutParams.WRAP_CONTENT);
							    
							    
							    LayoutParams lp_exit_width=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
							
							    lp_exit_width= new RelativeLayout.LayoutParams(width*4/5, 
									      adCacheImg.getHeight()*width/adCacheImg.getWidth()*4/5);
							    // Same sizing rule as in landscape: 80% of the width, or 70% above
							    // 690 pixels.
							    int dialogSize = width*4/5;
						    	if(width>690){
							    	//手机屏幕宽>690
								    lp_width_height= new RelativeLayout.LayoutParams(width*7/10, 
											      adCacheImg.getHeight()*width/adCacheImg.getWidth()*7/10);
								    lp_dialogTitle=new LayoutParams(new LayoutParams(width*7/10,width*25/100));
								    
								    dialogSize = width*7/10;
							    }
						    	// In portrait the panel is dialogSize wide and wraps its height.
						    	lp_rr_inRR = new RelativeLayout.LayoutParams(dialogSize, LayoutParams.WRAP_CONTENT);
							    
							  //退出
						    	Button exit_Button = new Button(this.getContext());
							    exit_Button.setText("退 出");
							    exit_Button.setId(1789535550); //id
							    exit_Button
							      .setOnClickListener(new ExitClickListenerCompact(this, exitListener));  //exit click handler
							    
							    //取消
							    Button cancel_Button = new Button(this.getContext());
							    cancel_Button.setText("取 消");
							    cancel_Button.setId(1789535551);
							    cancel_Button
							      .setOnClickListener(new CancelDialogClickListener(this));

							    
							    Button suggess_Button = new Button(this.getContext());
							    suggess_Button.setText("精彩推荐");
							    suggess_Button.setId(1789535552);
							    suggess_Button
							      .setOnClickListener(new ActionClickListener(this));
							    
							    
							    // The slogan spans the panel width with 5-pixel top and bottom
							    // margins.
							    LayoutParams lp_exit_inWidth=new LayoutParams(dialogSize,LayoutParams.WRAP_CONTENT);
							    lp_exit_inWidth.topMargin=5;
							    lp_exit_inWidth.bottomMargin=5;

							    
							    LayoutParams lp_exitcancelbutton_on_dialog = new RelativeLayout.LayoutParams(dialogSize*29/30, dialogSize*29/30);
							    lp_exitcancelbutton_on_dialog.addRule(RelativeLayout.BELOW, vMiapiAdSlogan.getId());
							    // The image square is centred inside a dialogSize square frame
							    // that has a fixed background colour.
							    lp_exitcancelbutton_on_dialog.addRule(RelativeLayout.CENTER_IN_PARENT);//居中
							    
	            	    // 把图片背景和图片放在一起
	            	    RelativeLayout background_and_image_layout = new RelativeLayout(
	            	      this.getContext());

	            	    // The frame's id lets the three buttons be placed below it.
	            	    background_and_image_layout.setId(1789535562);
	            	    background_and_image_layout.setBackgroundColor(-14540254);
	            	   
	            	    LayoutParams background_and_image_layout_lp = new RelativeLayout.LayoutParams(dialogSize, 
									      dialogSize);
            	    background_and_image_layout_lp.addRule(
            	      RelativeLayout.BELOW, vMiapiAdSlogan.getId());

            	    background_and_image_layout.addView(mAdImage, lp_exitcancelbutton_on_dialog);

							    // Buttons are a quarter, a fifth and a quarter of the width wide,
							    // each 12% of the width tall, and placed 8 pixels below the frame.
							    // For example, width 1080 gives 270, 216 and 270 by 129.
							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal = new RelativeLayout.LayoutParams(new LayoutParams(
								      width * 1 / 4, 
									  width * 12 / 100));

									lp_exitcancelbutton_on_adImage_horizontal
									  .addRule(
									    RelativeLayout.BELOW, 
									    background_and_image_layout
									    .getId());
									
									lp_exitcancelbutton_on_adImage_horizontal.topMargin = 8;
							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal2 = new RelativeLayout.LayoutParams(new LayoutParams(
									      width * 1 / 5, 
										 width * 12 / 100));
							    lp_exitcancelbutton_on_adImage_horizontal2.addRule(RelativeLayout.BELOW, 
							      background_and_image_layout.getId()); 
							    
							    lp_exitcancelbutton_on_adImage_horizontal2.topMargin = 8;

							    LayoutParams lp_exitcancelbutton_on_adImage_horizontal3 = new RelativeLayout.LayoutParams(new LayoutParams(
									      width * 1 / 4, 
										 width * 12 / 100));
							    
							    lp_exitcancelbutton_on_adImage_horizontal3.topMargin = 8;

							    lp_exitcancelbutton_on_adImage_horizontal3.addRule(RelativeLayout.BELOW, 
							      background_and_image_layout.getId());
								    //布置
	            	    rr.addView(vMiapiAdSlogan, lp_exit_inWidth);
	            	    rr.addView(background_and_image_layout, background_and_image_layout_lp);
	            	    rr.addView(exit_Button, lp_exitcancelbutton_on_adImage_horizontal);
	            	    rr.addView(cancel_Button, lp_exitcancelbutton_on_adImage_horizontal2);
	            	    rr.addView(suggess_Button, lp_exitcancelbutton_on_adImage_horizontal3);
	            	    // Set after addView, these rules still apply at layout. They push the
	            	    // recommendation button to the right edge and centre cancel, while exit
	            	    // has no horizontal rule and stays at the left.
	            	    lp_exitcancelbutton_on_adImage_horizontal3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mAdImage.getId());
	            	    lp_exitcancelbutton_on_adImage_horizontal2.addRule(RelativeLayout.CENTER_IN_PARENT, mAdImage.getId());
	            	    
	            	    //添加层
	            	    r.addView(rr, lp_rr_inRR);
	    	    
	            	    
	            	    lp_rr_inRR.addRule(RelativeLayout.CENTER_IN_PARENT);//居中
	            	    
	            	    setContentView(r, _height_fill_screen);
					    }
			    	// Runs only when a picture was shown; the next dialog starts its search one
			    	// past this index, so index 3 stores 4.
			    	new Thread(new IntercutDisplayStatRunnable(this, mAdId, mTrackId)).start();
					    //记录position
					int aCurrentPop = mIndex+1;
					popPrefs.setInt("previous", aCurrentPop);
					
					getWindow().setLayout(LayoutParams.WRAP_CONTENT, 
							  LayoutParams.WRAP_CONTENT);
					// Set last, after the content view and the next position are in place.
					MiApiConnect.popReady=true;
			    }else{
			    	//adCacheImg==null
			    	MiApiConnect.popReady=false;
			    }
			    
			}else{
		    	MiApiConnect.popReady=false;
		    }

	}
	
	/**
	 * Looks up the cached bitmap for a picture URL, using the URL's last path segment as the file
	 * name under the cache subdirectory. For example, a URL ending in /img/ad7.png maps to
	 * /miapi/ad7.png under the storage root. A missing file creates the cache directory and
	 * returns null. Any exception, including one from a null or malformed URL, is printed and
	 * yields null. Also sets cachedPicPath as a side effect.
	 */
	private Bitmap loadCachedPicture(String pictureUrl)
	  {
		String appurlString = null;
		Bitmap bitmap=null;
	    try
	    {
	        appurlString = new URL(pictureUrl).toString();

	        this.cachedPicPath = (miApiDir + appurlString.split("/")[(appurlString.split("/").length - 1)]);
	        File cachedPic = null;
	        File dirFile = null;
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            cachedPic = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.cachedPicPath);
	        }
	        else {
	            cachedPic = new File(this.context.getFilesDir().getPath() + this.cachedPicPath);
	        }
	        if (cachedPic.exists()) {
	            FileInputStream inputStream = new FileInputStream(cachedPic);
	            inputStream.available();
	            }
	        else
	        {
	            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            	dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + miApiDir);
	            }
	            else {
	            	dirFile = new File(this.context.getFilesDir().getPath(), "/miapi");
	            }
	            dirFile.mkdirs();
	            }

	        // Reached after the directory was created; the file still does not exist, so there is
	        // nothing to decode.
	        if (cachedPic.exists()==false) {
	            return null;
	        }
	        try
	        {
	            bitmap = BitmapFactory.decodeStream(new FileInputStream(cachedPic));
	        } catch (Exception decodeException) {
	            decodeException.printStackTrace();
	        }

	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }

	    return bitmap;
	  }
	
	/**
	 * Starts MiApiActivity as a new task with freshly built user params tagged from=exitad, not
	 * the urlParams captured at construction.
	 */
	protected final void openAdActivity()
	  {
	    Intent intent = new Intent(this.context, MiApiActivity.class);

	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("URL_PARAMS", Bota.buildUserParams()+"&from=exitad");
	    this.context.startActivity(intent);
	  }
	
	protected final void launchPackage(String packageName)
	  {
	    // Callers first check the package is installed, because getLaunchIntentForPackage returns
	    // null for a package without a launch activity.
	    Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);

	    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    this.context.startActivity(launchIntent);
	  }
	
	/**
	 * Records the download start time that AdClickListener checks against its 60-second window,
	 * then posts a download notification keyed by the numeric ad id. It then starts ApkDownloader
	 * with that notification and pending intent. A null URL returns before anything is recorded. A
	 * non-integer ad id throws NumberFormatException after the timestamp is already stored.
	 */
	protected final void showDownloadNotification(String downloadUrl, String appName, String adId, String trackId, String packageName) {
		if (downloadUrl == null) return;
	    long l = System.currentTimeMillis();
	    SharedPrefs mTaskDataTimestamp=new SharedPrefs(this.context, "miapipAppStats");
	    mTaskDataTimestamp.setLong(packageName+"pdStart", Long.valueOf(l));
	   
	    Notification notification = new Notification();
	    notification.icon = android.R.drawable.stat_sys_download_done;
	    notification.tickerText = "下载";
	    Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
	    notification
	      .setLatestEventInfo(
	      this.context, 
	      "准备下载", 
	      "接收数据中,即将下载" + appName, 
	      pendingIntent);
	    
	    // Using the ad id as the notification id keeps one notification per ad; another download
	    // of the same ad replaces it.
	    this.notificationManager.notify(Integer.valueOf(adId).intValue(), notification);
	    

	    new ApkDownloader(this.context, downloadUrl, Integer.valueOf(adId), appName, packageName, trackId, notification, pendingIntent).start();
	  }
	
	/**
	 * Opens the system installer for an APK named after the app in the storage root. startActivity
	 * returns before the user installs, so the immediate check usually fails. In that case
	 * InstallCheckTask runs after 10 seconds and then every 20 seconds, and it is handed its own
	 * timer.
	 */
	protected final void installApk(String appName, String adId, String packName, String trackId) {
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(new File(this.storageDir + File.separator + appName + ".apk")), 
	      "application/vnd.android.package-archive");

	    this.context.startActivity(intent);
	    boolean installed = AdUtils.isPackageInstalled(this.context, packName);
	    if (installed) {
	      AdUtils.reportInstalled(adId, trackId);
	    }else{
	    	
	    	Timer mtaskTimer = new Timer();
	    	mtaskTimer.schedule(new InstallCheckTask(context, appName, adId, trackId, mtaskTimer, packName), 10000L, 20000L);
	    }
	}
	  
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	  }
}
