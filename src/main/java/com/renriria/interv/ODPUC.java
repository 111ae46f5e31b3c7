/*
 * Builds a translucent dialog that pages through app icons listed by MiApiConnect.getmIAppInfo,
 * over a generated rounded background with a colored top band, and adds a dot indicator and a
 * close image. The constructor's order matters: loadAppIcons fills thumbnails and itemCount, then
 * buildPager adds those views and creates the container whose id the indicator bar aligns to. The
 * close image shows a file named by a MiApiConnect cookie, resolved inside the miapi folder, or
 * falls back to a system drawable. A one-shot PostTask is scheduled for 1 s later.
 */
package com.renriria.interv;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ko.game.tools.AdInfo2;
import com.ko.game.tools.MiApiConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

public final class ODPUC extends Dialog { 
    private String title = null; 
    private Context context; 
    private RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams rootParams;
    private LinearLayout container;
    private int screenMin; 
    private ImageView[] thumbnails; 
    private QScrollLayout pager;
    private RelativeLayout indicatorBar;
    QCustomIndicator pageIndicator;
    private int itemCount;
    private double dialogSize;
	private double barHeight;
	private Bitmap maskBitmap; 
	private String cookieName = "";
	ImageView popupImage;
	private int screenMax;
	
	Handler handler = new MainHandler(this); 
	final Runnable refreshTask = new ShowViewTask(this); 

	/**
	 * Returns null when the file is missing or does not decode.
	 */
	private static Bitmap decodeFile(String filename) { 
    	Bitmap cp = null;
		try { 
			cp = BitmapFactory.decodeStream(new FileInputStream(filename));
		} catch (FileNotFoundException e) {}
		return cp; 
	}
    
	private static String basePath = "/miapi/";
	
    @SuppressWarnings("deprecation")
	public ODPUC(Context context) { 
    	super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context; 
             
        // retrieve the display dimensions and use that to resize layout
        WindowManager wm = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // This local screenMin shadows the field and later chooses the close-button size; both
        // hold the same smaller screen side.
        int screenMin = screenWidth <= screenHeight ? screenWidth : screenHeight;

        this.rootLayout = new RelativeLayout(this.context); 
        this.rootLayout.setId(0x6aaa2543);
        this.rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        this.rootParams.width = (int) (screenMin * 0.8);
        this.rootParams.height = (int) (screenMin * 0.8);
        
        // load the app icons.
        this.loadAppIcons(); 
        
        // resize the image dynamically based on screen size
        WindowManager wm1 = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth1 = wm1.getDefaultDisplay().getWidth();
        int screenHeight1 = wm1.getDefaultDisplay().getHeight();
		this.screenMin = (screenWidth1 <= screenHeight1) ? screenWidth1 : screenHeight1; 
		this.screenMax = screenWidth1 >= screenHeight1 ? screenWidth1 : screenHeight1; 
        // For example, a smaller side of 720 gives a dialogSize of 144 and a barHeight of 36.
        this.dialogSize = this.screenMin * 0.8 / 4.0;
        this.barHeight = dialogSize / 4.0;
                
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rlParams);
        // The terms reduce to about 0.897 × (screenMin × 0.8), i.e. 0.7175 × screenMin; for a 720
        // screen that is 516.6.
        double heightFromBar = ((this.screenMin * 0.8) - ((this.screenMin * 0.8) / 4.0 / 4.0) + ((this.screenMin * 0.8) / 4.0 / 2.0) - ((this.screenMin * 0.8) / 4.0 / 10.0) - ((this.screenMin * 0.8) / 4.0 / 4.0) - ((this.screenMin * 0.8) / 4.0 / 4.0) + ((this.screenMin * 0.8) / 4.0 / 16.0) - ((this.screenMin * 0.8) / 4.0 / 4.0 / 2.0));
        
        // The root is a square at 90% of that height, e.g. 464×464 for a 720 screen, replacing the
        // 0.8 × screenMin size set earlier.
        rootParams.width = (int) ((heightFromBar) * 0.9);
        rootParams.height = (int) ((heightFromBar) * 0.9);

        // create dialog offscreen bitmap
        Bitmap result = Bitmap.createBitmap(rootParams.width, rootParams.height, Bitmap.Config.ARGB_8888);
        Bitmap output = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(output);
      
      // The canvas starts fully transparent, so everything outside the rounded rectangle stays
      // see-through.
      canvas.drawARGB(0, 0, 0, 0);
      
      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, result.getWidth(), result.getHeight());
      final RectF rectF = new RectF(rect);
      final float roundPx = 10;

      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);
      canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
  
      Paint paintC = new Paint();
      paintC.setColor(0xFFFFD65A);
      // SRC_IN paints the opaque band color only where the white rounded shape already exists, so
      // the top band keeps the rounded corners; its height is dialogSize × 6 / 10, e.g. 86 px.
      paintC.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawRect(new Rect(0, 0, result.getWidth(), (int)(dialogSize * 6 / 10)), paintC);

      maskBitmap = output;
      // This call is deprecated, which is why the constructor suppresses deprecation warnings.
      rootLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), maskBitmap));
          
        // build the page canvas
        buildPager();
        
        // create a relative layout to display indicators 
        indicatorBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams indParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) barHeight);
        indParams.addRule(RelativeLayout.ALIGN_BOTTOM, container.getId());
        indicatorBar.setLayoutParams(indParams);
   
        // create the page indicator dots
        pageIndicator = new QCustomIndicator.Builder(context).setCount(itemCount).setDefaultMargin().setDrawables(
        		new BitmapDrawable(context.getResources(), loadAssetBitmap(context, "p1.png")),
            	new BitmapDrawable(context.getResources(), loadAssetBitmap(context, "p2.png"))).setDotSize((int) barHeight / 2, (int) barHeight / 2).build();
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) barHeight / 2);
        spinnerParams.alignWithParent = true; 
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pageIndicator.setLayoutParams(spinnerParams);
        pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
        indicatorBar.addView(pageIndicator);

        // add components to root layout
        rootLayout.addView(container);
        rootLayout.addView(indicatorBar);
        
        // add root layout to dialog window
        RelativeLayout dialogWindow = new RelativeLayout(getContext()); 
        dialogWindow.addView(rootLayout, rootParams);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // add the close button to the interface 
        popupImage = new ImageView(getContext());
        popupImage.setImageResource(android.R.drawable.presence_offline);
        // String.valueOf turns a null cookie into the text "null", which is then looked up as a
        // file name.
        String cookie = MiApiConnect.getcookie("miapicook", "cpqmnamecook");
        String folderpath; 
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			folderpath = Environment.getExternalStorageDirectory().getAbsolutePath() + basePath;
		}
		else {
			String bpath = this.context.getFilesDir().getPath();
			folderpath = bpath + basePath;
		}
		
		Bitmap cp = null;
		// When no file resolves or decoding fails, the close image keeps the presence_offline
		// drawable.
		String filepath = resolveInFolder(folderpath, String.valueOf(cookie));
		if (filepath != null) { 
		    cp = decodeFile(filepath);
		}
		if (cp != null) { 
		    popupImage.setImageBitmap(cp);
		}
		
		popupImage.setOnClickListener(new CancelClickListener(this));
        
		RelativeLayout.LayoutParams closeButtonParams = null;
		
    // The size is 30 px below 350, 45 px below 500, and otherwise screenMin/12; unlike OAD, no
    // right margin is set.
    if (screenMin < 350) { 
      closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(30, 30));
    } else if (screenMin < 500) { 
    	closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(45, 45));
    } else { 
      int defaultSize = screenMin * 1 / 12; 
      closeButtonParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(defaultSize, defaultSize));
    }
	
        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, rootLayout.getId());
        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, rootLayout.getId());
        dialogWindow.addView(popupImage, closeButtonParams);
        popupImage.setVisibility(ImageView.GONE);
        
        Timer timer = new Timer();
        PostTask refreshTask = new PostTask(this);
        // The delay is 1000 ms, and the PostTask runs once on the Timer's thread.
        timer.schedule(refreshTask, 100 * 10);
        setContentView(dialogWindow);
    } 

    /**
     * Both paths are made canonical so that "." and ".." segments are resolved before comparing; a
     * name is accepted only if the result lies strictly inside the folder, e.g. "a.png" maps to
     * folder/a.png, while "../b.png" escapes the folder and yields null.
     */
    private static String resolveInFolder(String folder, String name) {
		try {
			File baseDir = new File(folder).getCanonicalFile();
			File target = new File(baseDir, name).getCanonicalFile();
			// Appending the separator stops a sibling such as "miapi2" from passing as a prefix of
			// "miapi".
			if (target.getPath().startsWith(baseDir.getPath() + File.separator)) {
				return target.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Returns null when the asset cannot be opened or decoded; the error is printed.
     */
    private static Bitmap loadAssetBitmap(Context context, String bitmapName) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open(bitmapName);
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
    
    // load application icons to internal buffer
	private void loadAppIcons() { 
		// itemCount is fixed here from the list size, and buildPager and the indicator both depend
		// on it.
		List<AdInfo2> iapps = MiApiConnect.getmIAppInfo();
		itemCount = iapps.size(); 
		thumbnails = new ImageView[itemCount]; 
		for (int i = 0; i < iapps.size(); i++) { 
	    Bitmap popbit = null; 
	    
	    // The file path uses the last URL segment, the same naming that Cpmethod.saveBitmap
	    // writes.
	    String[] allparts = iapps.get(i).pictureUrl.split("/");
	    String filepath = basePath + allparts[allparts.length - 1];
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
			}
			else {
				String bpath = context.getFilesDir().getPath();
				filepath = bpath + filepath;
			}
			File spvpic = new File(filepath);
			ImageView iv = new ImageView(this.context);
	        // The view is stored before decoding, so every slot is filled and buildPager never
	        // adds a null view.
	        thumbnails[i] = iv; 
	        try {
				// A missing file leaves thumbnails[i] without a picture.
				popbit = BitmapFactory.decodeStream(new FileInputStream(spvpic));
		        iv.setImageBitmap(popbit);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	// build the pager
	private void buildPager() { 
		// create the page view content
		container = new LinearLayout(context);
        // The container gets an id so that the indicator bar's ALIGN_BOTTOM rule can refer to it.
        LinearLayout.LayoutParams contentParams = 
                		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                		LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        container.setLayoutParams(contentParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setId(0x00aa7016);
        
        // create a scroll layout to hold the scrolling views of the window
        pager = new QScrollLayout(context);
        pager.setId(0x00aa7015);
            
        // set layout parameters of the scroll layout
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        svParams.setMargins(0, 0, 0, 0);
        container.addView(pager, svParams);
        
        for (int i = 0; i < itemCount; i++) {
        	// add the preloaded images as pages
        	ImageView scv = thumbnails[i];
            // Pages are added in list order, so the index i passed to ItemClickListener is the
            // app's index in getmIAppInfo.
            pager.addView(scv);
            scv.setOnClickListener(new ItemClickListener( this, i ));
        }
         
        // listen for page changes of the scroll view
        pager.setPageListener(new IndicatorForwarder(this));
	} 
}
