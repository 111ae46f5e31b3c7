/*
 * Keeps one static, lazily created list of ViewItem entries keyed by activity class name. Only the
 * first FnView built for an activity class creates a LogoView and registers itself; later
 * instances for that class hold no view, and their show and hide do nothing. getFnView looks up
 * the registered instance, and hide removes the class's entry before hiding the window.
 */
package com.weltanix.window;

import android.app.Activity;

import java.util.ArrayList;

public class FnView {
	private Activity activity;
	private LogoView floatView;

	private static ArrayList<ViewItem> viewItems = null;

	public static synchronized ArrayList<ViewItem> getViewItems() {
		if (viewItems == null) {
			viewItems = new ArrayList<ViewItem>();
		}
		return viewItems;
	}

	public FnView(Activity activity) {
		boolean isNew = true;
		if (floatView == null) {
			this.activity = activity;
			for (int i = 0; i < getViewItems().size(); i++) {
				if (getViewItems().get(i).className.equals(activity.getComponentName()
						.getClassName())) {
					isNew = false;
					break;
				}
			}

			if (isNew) {
				floatView = new LogoView(activity);
				ViewItem item = new ViewItem();
				item.className = activity.getComponentName().getClassName();
				item.view = this;
				getViewItems().add(item);
			}

		}
	}

	/**
	 * Returns null when no entry matches the activity's class name.
	 */
	public FnView getFnView(Activity activity) {
		FnView fnView = null;
		for (int i = 0; i < getViewItems().size(); i++) {
			if (getViewItems().get(i).className.equals(activity.getComponentName()
					.getClassName())) {
				fnView = getViewItems().get(i).view;
				break;
			}
		}
		return fnView;
	}

	public void show() {
		if (floatView != null) {
			floatView.showWindow();
		}
	}

	public void hide() {
		if (floatView != null) {
			for (int i = 0; i < getViewItems().size(); i++) {
				if (getViewItems().get(i).className.equals(activity
						.getComponentName().getClassName())) {
					getViewItems().remove(i);
				}
			}
			floatView.hideWindow();
		}
	}
}
