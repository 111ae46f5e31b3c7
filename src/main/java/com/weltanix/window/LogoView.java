/*
 * Floating, draggable logo that opens the ad grid. The constructor sizes a FloatPopup to a ninth
 * of the shorter screen side, sets the logo background and the new-ad badge, starts the grid
 * request, and starts ImageLoopTask on Unit's executor. showWindow and hideWindow add and remove
 * the popup. Touches drag the popup, snap it to the nearer side on release, and count as a tap
 * when the finger moved less than touchSlop. The loaded, dialog and running fields are shared with
 * the listener and loop classes.
 */
package com.weltanix.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltanix.ad.GridLoader;
import com.weltanix.android.ad.AdCache;
import com.renriria.interv.NetManager;

final class LogoView extends RelativeLayout {
	
	private float mTouchX;
	private float mTouchY;

	private float rawX;
	private float rawY = 0;
  
    private int downRawX;
    private int downRawY;
    /**
     * Travel in pixels below which a touch still counts as a tap.
     */
    private int touchSlop = 15;
    private int screenWidth;
    private int screenHeight;

    private boolean shown = false;

    private WindowManager windowManager;

    Activity activity;
	boolean loaded = false;
	private FloatPopup popup;
	private OnClickListener clickListener;
	private ImageView badge;
    
    NineWindow dialog = null;
    /**
     * Read by ImageLoopTask on its own thread; hideWindow clears it to end that loop.
     */
    Boolean running = true;

	public LogoView(Activity activity) {
		super(activity);
		this.activity = activity;
		windowManager = activity.getWindowManager();
		
		screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		new Unit(this.activity);
		final BitmapDrawable d = new BitmapDrawable(getResources(), Unit.loadAssetBitmap("dglogo1.png"));
		if (Unit.sdkVersion < 16) {
			this.setBackgroundDrawable(d);
		} else {
			this.setBackground(d);
		}
		
		addCountBadge();
       
		// On a 1080 by 1920 screen this gives a 120 by 120 pixel popup.
		popup = new FloatPopup(this,(screenWidth <= screenHeight ? screenWidth:screenHeight)/9,(screenWidth <= screenHeight ? screenWidth:screenHeight)/9);
     
		this.setOnClickListener(new LogoClickListener(this));
		
		new NetManager(this.activity);
		
		new GridLoader().request(new LoadCallback(this));
		
		// The loop is queued only while the shared executor still accepts tasks.
		if(!Unit.getExecutor().isShutdown())
			Unit.getExecutor().execute(new ImageLoopTask(this));
		
	}
	
	/**
	 * Adds a badge with the count of new ads in the top right corner, in place of the one added
	 * before; nothing is added when the count is 0.
	 */
	final void addCountBadge() {
		if (badge != null)
			removeView(badge);
		int count = AdCache.getInstance().getNewCount();
		if (count == 0)
			return;
		badge = new ImageView(activity);
		// The badge side is a third of the logo side; for example 1080 / 9 / 3 gives 40 pixels.
		LayoutParams params = new LayoutParams((screenWidth <= screenHeight ? screenWidth:screenHeight)/9/3, (screenWidth <= screenHeight ? screenWidth:screenHeight)/9/3);
        params.alignWithParent = true;
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        badge.setLayoutParams(params);
           
		Bitmap bg = Unit.loadAssetBitmap("qqnbg.png");
		if (Unit.sdkVersion < 16) {
			badge.setBackgroundDrawable(new BitmapDrawable(getResources(), drawCountBadge(bg, count)));
		} else {
			badge.setBackground(new BitmapDrawable(getResources(), drawCountBadge(bg, count)));
		}
		
		this.addView(badge);
	}
	
    // draws the count centered on a square copy of the badge background
    private static Bitmap drawCountBadge(Bitmap bg, int count) {
        // The square side is the background's height, so a wider background is squeezed to fit.
        Bitmap bitmap = Bitmap.createBitmap(bg.getHeight(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        Rect dst = new Rect(0, 0, bg.getHeight(), bg.getHeight());
        canvas.drawBitmap(bg, src, dst, paint);
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        // The text size is five sixths of the height, for example 50 for a 60 pixel background.
        paint.setTextSize(bg.getHeight() * 5 / 6);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int textWidth = (int) paint.measureText(String.valueOf(count));
        int x = (canvas.getWidth() - textWidth) / 2;
        // Ascent is negative, so subtracting half of descent plus ascent centers the glyphs
        // vertically around the middle rather than placing the baseline there.
        int y = (int) (canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(String.valueOf(count), x, y, paint);
        
        return bitmap;
    }
  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so they stay valid while the window moves
        // under the finger.
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchX = event.getX();
            mTouchY = event.getY();
            downRawX = (int) event.getRawX();
            downRawY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only vertical travel past the slop moves the window, and its top-left corner follows
            // the finger.
            if(Math.abs(rawY - downRawY)>touchSlop) {
                popup.updatePosition((int)rawX, (int)rawY);
            }
            break;
        case MotionEvent.ACTION_UP:
            // Example: down at (100, 500) and up at (105, 510) stays under 15 on both axes, so it
            // counts as a tap.
            if(Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY)<touchSlop) {
                if(clickListener!=null) clickListener.onClick(this);
            }else {
                // snap to the nearer screen edge
                if(rawX <= screenWidth/2){
                    rawX = 0;
                    popup.updatePosition((int)rawX, (int)rawY);
                }else {
                    rawX = (float) screenWidth;
                    popup.updatePosition((int)rawX, (int)rawY);
                }
            }
            break;
        }
        // The base handler still runs, but the listener is kept only in clickListener, so taps
        // reach it solely through the up case above.
        return super.onTouchEvent(event);
    }

	/**
	 * Stops the image loop even when the logo is not shown; the dialog is dismissed before the
	 * popup.
	 */
	public void hideWindow() {
		running = false;
		if (shown) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			
			popup.dismiss();
			shown = false;
		}
	}

 
	/**
	 * Places the logo at the left edge, halfway down the display.
	 */
	public void showWindow() {
		if (!shown) {
			popup.showAtOffset(windowManager.getDefaultDisplay().getHeight() / 2);
	        shown = true;
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clickable, as the base setter would make it, so the move and up events of a touch arrive.
		setClickable(true);
		clickListener = l;
	}
}
