package com.weltanix.window;

import android.app.Activity;

import java.util.ArrayList;

/**
 * One floating LogoView per activity class, recorded in a shared static list keyed by class name.
 */
public class FnView {
	private Activity mActivityConActivity;
	private LogoView floatView;

	private static ArrayList mActivityName = null;

	/**
	 * Lazily creates the shared list; synchronized so concurrent first calls don't each create
	 * one.
	 */
	public static synchronized ArrayList getInstance() {
		if (mActivityName == null) {
			mActivityName = new ArrayList();
		}
		return mActivityName;
	}

	public FnView(Activity activity) {
		boolean isBuid = true;
		if (floatView == null) {
			mActivityConActivity = activity;
			getInstance();
			// If this class is already listed, no LogoView is built and show and hide do nothing.
			for (int i = 0; i < getInstance().size(); i++) {
				if (((ViewItem) getInstance().get(i)).title.equals(activity.getComponentName()
						.getClassName())) {
					isBuid = false;
					break;
				}
			}

			if (isBuid) {
				floatView = new LogoView(activity);
				ViewItem mItem = new ViewItem();
				mItem.title = activity.getComponentName().getClassName();
				mItem.view = this;
				getInstance().add(mItem);
			}

		}
	}

	/**
	 * Returns the instance registered for the activity's class, or null.
	 */
	public FnView getFnView(Activity activity) {
		FnView mFnView = null;
		for (int i = 0; i < getInstance().size(); i++) {
			if (((ViewItem) getInstance().get(i)).title.equals(activity.getComponentName()
					.getClassName())) {
				mFnView = ((ViewItem) getInstance().get(i)).view;
				break;
			}
		}
		return mFnView;
	}

	public void show() {
		if (floatView != null) {
			floatView.showWindow();
		}
	}

	public void hide() {
		if (floatView != null) {
			for (int i = 0; i < getInstance().size(); i++) {
				if (((ViewItem) getInstance().get(i)).title.equals(mActivityConActivity
						.getComponentName().getClassName())) {
					// After a remove the loop index still advances, so an entry right behind a
					// match is skipped.
					getInstance().remove(i);
				}
			}
			floatView.hideWindow();
		}
	}
}
