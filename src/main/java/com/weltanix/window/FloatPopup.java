/*
 * Shows a view as its own window through WindowManager, positioned by screen coordinates from the
 * top-left corner. The constructor takes the context and window manager from the view.
 * showAtOffset adds the window at x 0 and the given y, updatePosition moves it while shown, and
 * dismiss removes it. The showing flag guards all three, so a repeated show or dismiss is ignored.
 * popupView holds the view that was actually added, so dismiss removes that same view.
 */
package com.weltanix.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Floating window that holds a view directly in the window manager.
 */
public final class FloatPopup {
	private DismissCallback dismissCallback;
	private Context context;
	  
	private boolean dismissing;
	  
	private View contentView;
	private int height;
	private int width;
	private int lastHeight;
	private int lastWidth;
	private int heightOverride;
	private int widthOverride;
	private View popupView;
	private WindowManager windowManager;
	private int softInputMode = 4;
	private boolean focusable = true;
	private boolean outsideTouchable = false;
	private boolean clippingEnabled = true;
	private boolean inLayout = false;
	private int popupGravity = -1;
	private int animationStyle = -1;
	private boolean touchable = true;
	private boolean overlapAnchor = false;
	private boolean showing;
	private int windowType = 4;
	private int[] anchorLocation = new int[2];
	private int[] screenLocation = new int[2];
	private Rect visibleFrame = new Rect();
	private boolean needsLayout;
	private int anchorX = 0;
	private int paramWidth;
	private int paramHeight;
	  
	/**
	 * With no view there is no context or window manager, so showAtOffset returns at once.
	 */
	public FloatPopup() {
		this(null, 0, 0);
	}
	
	/**
	 * The view's context gives the window manager; width and height become the window size used by
	 * showAtOffset.
	 */
	public FloatPopup(View view, int width, int height) {
		if (view != null) {
			this.context = view.getContext();
			this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
		}
		if (!this.showing) {
			this.contentView = view;
			if ((this.context == null) && (this.contentView != null)) {
				this.context = this.contentView.getContext();
			}
			if ((this.windowManager == null) && (this.contentView != null)) {
				this.windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
			}
		}
		this.width = width;
		this.height = height;
		this.needsLayout = false;
	}
	
	public void showAtOffset(int y) {
		if (this.showing || this.contentView == null) {
			return;
		}
		this.showing = true;
		this.dismissing = false;
		// These flags keep the window from taking focus and let touches outside its bounds reach
		// the windows behind it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		this.lastWidth = (params.width = this.width);
		this.lastHeight = (params.height = this.height);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.type = this.windowType;
		params.softInputMode = this.softInputMode;
		params.setTitle("PopupWindow:" + Integer.toHexString(hashCode()));
		if ((this.contentView == null) || (this.context == null) || (this.windowManager == null)) {
			throw new IllegalStateException("You must specify a valid content view by calling setContentView() before attempting to show the popup.");
		}
		// With no background, the content view itself becomes the window that is added and later
		// removed.
		if (this.background == null) {
			this.popupView = this.contentView;
		}
		this.paramWidth = params.width;
		this.paramHeight = params.height;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = y;
		// Only negative overrides apply, because WindowManager reads -1 as MATCH_PARENT and -2 as
		// WRAP_CONTENT. For example, a heightOverride of -2 makes the height wrap the content,
		// while 0 or a positive value leaves the stored height.
		if (this.heightOverride < 0) {
			this.lastHeight = (params.height = this.heightOverride);
		}
		if (this.widthOverride < 0) {
			this.lastWidth = (params.width = this.widthOverride);
		}
		// The LayoutParams stay attached to popupView, and updatePosition reads them back from it.
		this.windowManager.addView(this.popupView, params);
	}
	
	/**
	 * The finally block clears popupView and showing even if removeView throws, so a later
	 * showAtOffset can add the view again. If a wrapper was added instead of the content view, the
	 * content view is detached from it.
	 */
	public void dismiss() {
		if ((!this.showing) || (this.popupView == null)) {
			return;
		}
		try {
			this.windowManager.removeView(this.popupView);
		} finally {
			if ((this.popupView != this.contentView) && ((this.popupView instanceof ViewGroup))) {
				((ViewGroup) this.popupView).removeView(this.contentView);
			}
			this.popupView = null;
			this.showing = false;
		}
	}
	
	  
	/**
	 * Moves the shown window to (x, y) in screen pixels and calls updateViewLayout only when a
	 * coordinate changed. For example, (0, 300) right after showAtOffset(300) changes nothing.
	 */
	public void updatePosition(int x, int y) {
		if ((!this.showing) || (this.contentView == null)) {
			return;
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.popupView.getLayoutParams();
		boolean needsUpdate = false;
		 
		int currentWidth;
		if (this.widthOverride < 0) {
			currentWidth = this.widthOverride;
		} else {
			currentWidth = this.lastWidth;
		}
		int currentHeight;
		if (this.heightOverride < 0) {
			currentHeight = this.heightOverride;
		} else {
			currentHeight = this.lastHeight;
		}
		if (params.x != x) {
			params.x = x;
			needsUpdate = true;
		}
		if (params.y != y) {
			params.y = y;
			needsUpdate = true;
		}
		if (needsUpdate) {
			this.windowManager.updateViewLayout(this.popupView, params);
		}
	}
  
  
	private Drawable background;
	private static final int[] ATTRS = new int[] { 16842922 };
}
