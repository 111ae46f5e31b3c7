/*
 * Horizontal pager that lays its children side by side at full width. It moves between them with a
 * Scroller, driven by touch drags and flings or by an auto-advance runnable on its own handler.
 * currentScreen is the target page; after construction only snapToScreen changes it, and it also
 * notifies the page listener. onInterceptTouchEvent claims a gesture once horizontal movement
 * passes the touch slop. onTouchEvent then drags the content and snaps to a page on release.
 */
package com.renriria.interv;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

class QScrollLayout extends ViewGroup {

    Scroller scroller;
 	
    private int defaultScreen = 0;
    /**
     * 0 while idle, 1 while a scroll is running or a drag is claimed; cleared on up or cancel.
     */
    private int touchState = 0;
    private float lastX;
    private float lastY;
 	private int touchSlop;
    private PageListener pageListener = null;
    Handler handler = new Handler();
 	private Runnable autoScrollTask = new AutoScrollTask(this);
    private int lastScrollX = 0;
    /**
     * Page shown or being scrolled to; AutoScrollTask reads it to choose the next page.
     */
    int currentScreen;
    private int autoScrollInterval = 300;
    private VelocityTracker velocityTracker;
 	
 	public QScrollLayout(Context context) {
 		super(context);
 		this.scroller = new Scroller(context);
        this.currentScreen = defaultScreen;
 		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Removing first keeps a single pending auto-scroll runnable. The first run comes as soon
        // as the handler reaches it, and later runs every ten seconds while the dialog shows.
        this.handler.removeCallbacks(autoScrollTask);
        this.handler.post(autoScrollTask);
 	}

 	@Override
 	protected void onLayout(boolean changed, int l, int t, int r, int b) {
 		// Visible children are placed left to right. GONE children take no space, so page i starts
 		// at i times the width only when none are gone.
 		int childLeft = 0;
 		final int childCount = getChildCount();
 		
 		for (int i=0; i<childCount; i++) {
 			final View childView = getChildAt(i);
 			if (childView.getVisibility() != View.GONE) {
 				final int childWidth = childView.getMeasuredWidth();
 				childView.layout(childLeft, 0, 
 		 				 childLeft+childWidth, childView.getMeasuredHeight());
 				childLeft += childWidth;
 			}
 		}
 		
 	}

 	@Override
 	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
 		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 		final int width = MeasureSpec.getSize(widthMeasureSpec);
 		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
 		// Both sizes must be exact, since every child gets the same specs to fill one page; wrap
 		// or unspecified sizes throw.
 		if (widthMode != MeasureSpec.EXACTLY) {
 			throw new IllegalStateException("QScrollLayout only can run at EXACTLY mode!");
 		}
 		
 		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
 		if (heightMode != MeasureSpec.EXACTLY) {
 			throw new IllegalStateException("QScrollLayout only can run at EXACTLY mode!");
 		}
 		
 		// The children are given the same width and height as the workspace
 		final int count = getChildCount();
 		for (int i = 0; i < count; i++) {
 			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
 		}
 		// Realigns to the current page on every measure without animation, so a size change keeps
 		// the same page in view.
 		scrollTo(currentScreen * width, 0);
 	}
 	
    public final void snapToScreen(int whichScreen) {
    	// An index past the last page wraps to 0 for auto-advance. The clamp then turns negatives
    	// into 0, and an empty layout also ends at 0.
    	if (whichScreen > getChildCount()-1) {
    		whichScreen = 0;
    	}
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        
        // Already at the target offset means no scroll and no listener call.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // Duration is twice the distance in milliseconds: a 720-pixel move takes 1440 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            lastScrollX = getScrollX();
            currentScreen = whichScreen;
            if (pageListener != null) {
 	            pageListener.onPageChanged(currentScreen);
            }
            invalidate();
        }
    }
	
 	@Override
 	public void computeScroll() {
 		// Called while drawing. As long as the scroller runs, each frame applies its offset and
 		// requests another draw.
 		if (scroller.computeScrollOffset()) {
 			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
 			this.postInvalidate();
 		}
 	}
 	
 	@Override
 	public boolean onTouchEvent(MotionEvent event) {
 		// Obtained lazily per gesture and recycled on ACTION_UP.
 		if (velocityTracker == null) {
 			velocityTracker = VelocityTracker.obtain();
 		}
 		velocityTracker.addMovement(event);
 		
 		final int action = event.getAction();
 		final float x = event.getX();
 		final float y = event.getY();
 		
 		switch (action) {
 			case MotionEvent.ACTION_DOWN:
 				// A new touch stops any running snap, so the finger takes over from the current
 				// offset.
 				if (!scroller.isFinished()) {
 					scroller.abortAnimation();
 				}
 				lastX = x;
 				break;
 			case MotionEvent.ACTION_MOVE:
 				// Content moves with the finger: a finger moving 30 pixels right scrolls 30 pixels
 				// left.
 				int deltaX = (int) (lastX - x);
 				lastX = x;
 				scrollBy(deltaX, 0);
 				break;
 			case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
 				// Velocity in pixels per second. A rightward fling above 600 goes back a page and
 				// a leftward one below -600 goes forward. Otherwise the nearest page wins: width
 				// 1000 and scrollX 1600 give (1600+500)/1000 = 2.
 				velocityTracker.computeCurrentVelocity(1000);
 				int velocityX = (int) velocityTracker.getXVelocity();
 				if (velocityX > 600 && currentScreen > 0) {
 					snapToScreen(currentScreen - 1);
 				} else if (velocityX < -600 && currentScreen < getChildCount()-1) {
                 			snapToScreen(currentScreen + 1);
 				} else {
 					snapToScreen((getScrollX()+(getWidth()/2))/getWidth());
 				}
 				
 				if (this.velocityTracker != null) {
 					this.velocityTracker.recycle();
                    this.velocityTracker = null;
 				}
 				touchState = 0;
 				break;
 			case MotionEvent.ACTION_CANCEL:
 				touchState = 0;
 				break;
 		}
 		return true;
 	}
 	
    public boolean onInterceptTouchEvent(MotionEvent ev) {
 		final int act = ev.getAction();
 		// Once a drag is claimed, later moves are intercepted without rechecking.
 		if ((act == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
 			return true;
 		}
 		final float x = ev.getX();
 		final float y = ev.getY();
 		
 		switch (act) {
 			case MotionEvent.ACTION_DOWN:
 				lastX = x;
 				lastY = y;
 				// A touch during an unfinished scroll is claimed at once, so children get no touch
 				// on a moving page.
 				touchState = scroller.isFinished() ? 0 : 1;
 				break;
 			case MotionEvent.ACTION_MOVE:
 				final int xDiff = (int) Math.abs(lastX - x);
 				// Only horizontal distance beyond the system touch slop starts a drag; vertical
 				// movement alone leaves touches to the children.
 				if (xDiff > touchSlop) {
 					touchState = 1;
 				}
 				break;
 			case MotionEvent.ACTION_CANCEL:
 			case MotionEvent.ACTION_UP:
 				touchState = 0;
 				break;
 		}
 		
 		if (touchState != 0) {
 			return true;
 		}
 		return false;
 	}
    
   public final void setPageListener(PageListener pageListener) {
   	this.pageListener = pageListener;
   }
}
