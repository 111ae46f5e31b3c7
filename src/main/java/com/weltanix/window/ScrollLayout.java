package com.weltanix.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: its children sit side by side, each one page wide, and scrolling moves between
 * pages.
 */
class ScrollLayout extends ViewGroup {
	/**
	 * Scroll object, to help scroll.
	 */
	private Scroller scroller;

	/**
	 * Notified when the current page changes.
	 */
	private PositionListener pageListener = null;

	/**
	 * Tracks the drag velocity to decide whether to switch pages.
	 */
	private VelocityTracker velocityTracker;

	/**
	 * Current screen. Unit is screen index.
	 */
	private int currentScreen;
	private int defaultScreen = 0;

	/**
	 * Record the position of the last touch event
	 */
	private float lastX;
	private float lastY;

	/**
	 * Can distinguish between a touch event and slide touch events
	 */
	private int touchSlop;

	/**
	 * Non-zero while a horizontal drag is in progress
	 */
	private int touchState = 0;

	
	/**
	 * A simple constructor to use when creating a view from code.
	 * 
	 * @param context
	 *            the view running context
	 */
	public ScrollLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Measure the view and its content to determine the measured width
	 * 
	 * @param widthMeasureSpec
	 *            The view is measured width, heightMeasureSpec is measured to the view of the height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY; otherwise measuring throws. Children get the same
		// specs, so each child is one page wide.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a resize.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * Position the child.
	 * 
	 * @param changed
	 *            is this the changed
	 * @param l
	 *            left
	 * @param t
	 *            top
	 * @param r
	 *            right
	 * @param b
	 *            bottom
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();

		// GONE children take up no slot, so the page-to-offset mapping assumes that none are GONE.
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * Scrolls smoothly to the given page.
	 * 
	 * @param whichScreen
	 *            index of the target page
	 */
	private void snapToScreen(int whichScreen) {
		// Clamps the target to the existing pages. The scroll lasts 2 ms per pixel, so 720 px
		// takes 1440 ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {

			final int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentScreen = whichScreen;
			// The listener is told when the snap starts, not when it finishes.
			if (pageListener != null)
				pageListener.onPositionChanged(currentScreen);
			invalidate(); // Redraw the layout
		}
	}

	/**
	 * According to the current scroll offset and the state of VIEW scroll how to deal with VIEW, scroll call this
	 * method
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Keeps drawing until the Scroller reports that it has finished.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Drags the pages with the finger and snaps to a page when it is released.
	 * 
	 * @inheritDoc
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		// Record the point where the screen is first pressed
		case MotionEvent.ACTION_DOWN:
			// A new touch stops the running snap where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			final int velocityX = (int) velocityTracker.getXVelocity();
			// A fling faster than 600 px/s changes the page by one. Anything slower snaps to the
			// nearest page, which rounds at the halfway point.
			if (velocityX > 600 && currentScreen > 0) {
				// move to the left page
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
				// move to the right page
				snapToScreen(currentScreen + 1);
			} else {
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}

			// The tracker is given back to the pool after each gesture and obtained again on the
			// next one.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			touchState = 0;

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Once a drag has started, all further moves are taken from the children.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}

		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// Touching down during a snap takes the gesture straight away.
			touchState = scroller.isFinished() ? 0 : 1;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(lastX - x);
			// A horizontal move past the touch slop starts a drag; vertical movement is ignored.
			if (xDiff > this.touchSlop) {
				touchState = 1;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		default:
			break;
		}

		return touchState != 0;
	}

	public final void setOnPageChangeListener(PositionListener listener) {
		this.pageListener = listener;
	}
}
