/*
 * Builds a translucent full-screen dialog that shows cached ad images as pages in a QScrollLayout,
 * with a dot indicator bar and a close button that starts hidden. All sizes derive from the
 * smaller screen side. After the views are built, a one-shot AdRefreshTask is scheduled for 2 s
 * later. The constructor then calls loadPopupImages, which reads the ads from AdCache, rotates
 * them to start at the last displayed ad id stored in preferences, and decodes each image from the
 * path Cpmethod.saveBitmap writes to. Each page view is sent to the handler, and
 * MiApiConnect.popReady is set to show whether any ads were cached.
 */
package com.renriria.interv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SharedPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Timer;

public final class OAD extends Dialog {
	private RelativeLayout     rootLayout;
	private RelativeLayout.LayoutParams  rootParams;
	private LinearLayout       contentLayout;
	QScrollLayout scrollLayout;
	private ImageView[]        pages;	
	RelativeLayout bottomBar;
	QCustomIndicator pageIndicator;
	private int    dialogWidth;
	private double dialogHeight;
	double          barHeight;
	ImageView closeButton;
	private final int itemCount = 3;
	private int    adCount;	
	int startIndex;
	Context context; 
	/**
	 * Page views created in loadPopupImages reach the dialog through this handler as messages with
	 * what set to 1.
	 */
	Handler handler = new AdMessageHandler(this);
	final Runnable refreshTask = new ShowIndicatorTask(this); 
	int pageCount = 0;
	
	AdMarker currentItem = null;
	
  public OAD(Context context) { 
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    this.context = context;
    startIndex = 0;
    
    WindowManager wm = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    int screenWidth = wm.getDefaultDisplay().getWidth();
    int screenHeight = wm.getDefaultDisplay().getHeight();
    int screenMin = (screenWidth > screenHeight) ? screenHeight : screenWidth;
    
    RelativeLayout dialogWindow = new RelativeLayout(getContext()); 
    // These ids exist so RelativeLayout rules can refer to the views: bottomBar aligns to the
    // content id, and the close button aligns to the root id.
    dialogWindow.setId(0x6aaa2472);
    rootLayout = new RelativeLayout(context); 
    rootLayout.setId(0x6aaa2543);
    rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    dialogWidth = (int) (screenMin* 0.8);
    
    // size the dialog dynamically based on screen size
    WindowManager wm1 = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    int screenWidth1 = wm1.getDefaultDisplay().getWidth();
    int screenHeight1 = wm1.getDefaultDisplay().getHeight();
    int screenMin1 = (screenWidth1 > screenHeight1) ? screenHeight1 : screenWidth1;
    
    // The width is recomputed here and replaces the earlier 0.8 value, so dialogWidth equals the
    // smaller screen side; e.g. 720 gives dialogHeight 144 and barHeight 36.
    dialogWidth  = screenMin1;
    dialogHeight = dialogWidth * 0.8 / 4.0;
    barHeight = dialogHeight / 4.0;
    
    LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rootLayout.setLayoutParams(rlParams);
    // The terms reduce to W − 0.4125·(W/4) with W = dialogWidth·0.8, i.e. about 0.897·W; for
    // dialogWidth 720, W is 576, so the height is 516.6 and the root becomes 576×516.
    double heightFromBar = ((dialogWidth * 0.8) - ((dialogWidth * 0.8) / 4.0 / 4.0) + ((dialogWidth * 0.8) / 4.0 / 2.0) - ((dialogWidth * 0.8) / 4.0 / 10.0) - ((dialogWidth * 0.8) / 4.0 / 4.0) - ((dialogWidth * 0.8) / 4.0 / 4.0) + ((dialogWidth * 0.8) / 4.0 / 16.0) - ((dialogWidth * 0.8) / 4.0 / 4.0 / 2.0));
    rootParams.width = (int) (dialogWidth*0.8);
    rootParams.height = (int) (heightFromBar);
    
    contentLayout = new LinearLayout(context);
    LinearLayout.LayoutParams contentParams = 
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
    
    contentLayout.setLayoutParams(contentParams);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setId(0x00aa7016);
        
    // create a scroll layout to hold the scrolling views of the window
    scrollLayout = new QScrollLayout(this.context);
    scrollLayout.setId(0x00aa7015);
    
    // set layout parameters of the scroll layout
    LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    svParams.setMargins(0, 0, 0, 0);
    contentLayout.addView(scrollLayout, svParams);
    
    // listen for page changes of the scroll view
    scrollLayout.setPageListener(new AdPageChangeListener(this));
    
    // create a RL for displaying indicators and exit button
    bottomBar = new RelativeLayout(context);
    RelativeLayout.LayoutParams indParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) barHeight);
    // Aligning to the content layout's bottom overlays the indicator bar on the bottom of the
    // pages rather than placing it below them.
    indParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.contentLayout.getId());
    bottomBar.setLayoutParams(indParams);
    
    // create the page indicator dots
    pageIndicator = new QCustomIndicator.Builder(context).setCount(adCount).setDefaultMargin().setDrawables(
    		new BitmapDrawable(context.getResources(), AssetBitmapLoader.loadAssetBitmap(context, "p1.png")),
        new BitmapDrawable(context.getResources(), AssetBitmapLoader.loadAssetBitmap(context, "p2.png"))).setDotSize((int) barHeight / 2, (int) barHeight / 2).build();
    // The indicator built just above received adCount while it was still 0, because
    // loadPopupImages assigns it only at the end of the constructor; the dots are barHeight/2
    // square, e.g. 18 px for a 720 screen.
    RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) barHeight / 2);
    spinnerParams.alignWithParent = true; 
    spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    pageIndicator.setLayoutParams(spinnerParams);
    pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
    bottomBar.addView(pageIndicator);

    // add components to root layout 
    rootLayout.addView(contentLayout);
    rootLayout.addView(bottomBar);
    
    // add root layout to dialog window
    dialogWindow.addView(rootLayout, rootParams);
    // The rule is added to the params object after addView, which still takes effect because
    // layout happens only once the dialog is shown.
    rootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    
    // add the close button to interface
    closeButton = new ImageView(getContext());
    BitmapDrawable bd = new BitmapDrawable(this.context.getResources(), AssetBitmapLoader.loadAssetBitmap(this.context, "i_close_button.png"));
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        closeButton.setBackgroundDrawable(bd);
    } else {
        closeButton.setBackground(bd);
    }
    closeButton.setOnClickListener(new CloseDialogListener(this));
    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
    				new RelativeLayout.LayoutParams(50, 50));
    
    // The close button size steps with the smaller screen side: 30 px below 350, 45 px below 500,
    // and otherwise screenMin/12 with half that as the right margin, e.g. 720 gives 60 px and a 30
    // px margin.
    if (screenMin < 350) { 
      closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(30, 30));
      closeButtonParams.rightMargin = 15; 
    } else if (screenMin < 500) { 
    	closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(45, 45));
      closeButtonParams.rightMargin = 23; 
    } else { 
      int defaultSize = screenMin * 1 / 12; 
      closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(defaultSize, defaultSize));
      closeButtonParams.rightMargin = defaultSize * 1 / 2; 
    }
    
    dialogWindow.addView(closeButton, closeButtonParams);
    closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, rootLayout.getId());
    closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, rootLayout.getId());
    // The close button starts hidden.
    closeButton.setVisibility(ImageView.GONE);	
    
    Timer timer = new Timer();
    // This local variable shadows the refreshTask field; the timer runs it once, 2000 ms later, on
    // the Timer's own thread.
    AdRefreshTask refreshTask = new AdRefreshTask(this);
    timer.schedule(refreshTask, 2 * 1000);
    
    setContentView(dialogWindow);
    // Runs last, after the handler and scroll layout exist, because the page views it creates are
    // sent through the handler.
    loadPopupImages();
  }

  // load the popup images to interface;
  // images will be loaded from cache directories
  private void loadPopupImages() { 
  	List<AdItem> itemList = AdCache.getInstance().getAds(); 

    String folder = "/miapi/";
  	
  	int size = AdCache.getInstance().getAds().size(); 
  	if (size > 0) {
  		adCount = size; 
  		pages = new ImageView[adCount]; 
      startIndex = 0; 
      
      // If no id was stored, or none matches, startIndex stays 0; the match ignores case, and if
      // several ads match, the last one wins.
      String lastDisplayedId = (new SharedPrefs(context, "qcpdisptime")).getString("laidis");
      for (int i = 0; i < adCount; i++) { 
        if (itemList.get(i).getAdId().equalsIgnoreCase(lastDisplayedId)) { 
          startIndex = i;
        }
      }
      
      for (int i = 0; i < adCount; i++) { 
        // The loop rotates the list, wrapping num with modular arithmetic; e.g. 3 ads with
        // startIndex 2 give pages showing ads 2, 0, 1, and each click listener receives the cache
        // index num, not the page index i.
        int num = i + startIndex;
        if (num >= adCount) {
          num = num - adCount;
        }
        
      Bitmap book = null;
			// The file name is the last segment of the picture URL, the same rule
			// Cpmethod.saveBitmap uses when writing.
			String[] allparts = AdCache.getInstance().getAds().get(num).getPictureUrl().split("/");
			String filepath = folder + allparts[allparts.length - 1];
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
			}
			else {
				String bpath = context.getFilesDir().getPath();
				filepath = bpath + filepath;
			}
			File filepic = new File(filepath);
	    try { 
	    	// A missing file skips the page: pages[i] stays null and no message is sent.
	    	book = BitmapFactory.decodeStream(new FileInputStream(filepic));
        ImageView cpopView = new ImageView(context); 
        cpopView.setImageBitmap(book);
        cpopView.setOnClickListener(new AdItemClickListener(this, num));
        pages[i] = cpopView;
        	
        // Messages go out in page order, one for each image that decoded from an existing file.
        Message msg = new Message(); 
        msg.what = 1; 
        msg.obj = cpopView; 
        handler.sendMessage(msg);
      } catch (FileNotFoundException e) { }
    }
    
    // popReady becomes true whenever the cache holds any ads, even if no image file was found.
    MiApiConnect.popReady = true;	
  } else { 
      MiApiConnect.popReady = false;	
  }
 }
  
  public static void reportDisplay() {
		// Each call starts a new thread that runs a DisplayStatTask.
		Thread dtask = new Thread(new DisplayStatTask()); 
		dtask.start();
	}
}
