/*
 * Tests the floating grid window from showJGs. Nineteen cloud ads are split into grid pages, one
 * displayed stat is sent per page seen, and a tap on a cell downloads. The test reaches the
 * window's and dialog's private fields through the field helper. Touching the logo opens a dialog
 * whose scroll layout holds the pages, and the test drives its PositionListener by hand to stand
 * for swipes.
 */
package com.weltanix.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.SdkTestBase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridWindowTest extends SdkTestBase {

	/**
	 * getDeclaredField on getClass() searches only the owner's runtime class, not its
	 * superclasses, so each name must be declared on that exact class or NoSuchFieldException is
	 * thrown.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void theGridShowsEveryAdInPagesOfNineReportsEachPageOnceAndACellDownloads() throws Exception {
		connect(CONFIG);
		String ads = "";
		// Ads 401 to 419, nineteen in all, each with its own icon and APK served by the fake
		// server.
		for (int id = 401; id <= 419; id++) {
			ads += (ads.isEmpty() ? "" : ",") + "{\"ad_id\":\"" + id + "\",\"ad_subject\":\"Grid " + id + "\",\"icon_url\":\""
					+ picture("/g" + id + ".png") + "\",\"screenshots\":[],\"package_name\":\"com.grid.a" + id
					+ "\",\"download_url\":\"" + apk("/g" + id + ".apk") + "\",\"track_id\":\"t" + id + "\"}";
		}
		server.answer("/api/sdk/cloud/get", "{\"state\":\"success\",\"data\":[" + ads + "]}");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		FnView window = MiApiConnect.getMiapiConnectInstance().showJGs(game);
		window.show();
		LogoView logo = (LogoView) field(window, "floatView");
		waitFor(() -> logo.loaded);
		// A down and then an up at the same point (5, 5), 50 ms apart, must count as a tap that
		// opens the dialog.
		assertTrue(logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(logo.dialog.isShowing());

		ViewGroup pages = (ViewGroup) field(field(field(logo.dialog, "builder"), "contentView"), "scrollLayout");
		// Nineteen ads in pages of nine give 9, 9 and 1: three pages, the last holding one cell.
		assertEquals(3, pages.getChildCount());
		assertEquals(1, ((GridView) pages.getChildAt(2)).getAdapter().getCount());
		PositionListener swipe = (PositionListener) field(pages, "pageListener");
		// The first page's stat must be sent on opening, before any swipe.
		waitFor(() -> server.paramsOf("/api/sdk/cloud/stat/displayed").size() == 1);
		swipe.onPositionChanged(1);
		waitFor(() -> server.paramsOf("/api/sdk/cloud/stat/displayed").size() == 2);
		swipe.onPositionChanged(2);
		waitFor(() -> server.paramsOf("/api/sdk/cloud/stat/displayed").size() == 3);
		// Going back to page 1, which was already reported, must send nothing; the sleep and then
		// the count of 3 check this.
		swipe.onPositionChanged(1);
		Thread.sleep(300);
		List<String> displayed = server.paramsOf("/api/sdk/cloud/stat/displayed");
		assertEquals(3, displayed.size());
		// The first stat lists the first page's nine ids separated by commas, while the third
		// names only ad 419 with its track id.
		assertTrue(displayed.get(0), displayed.get(0).contains("&ad_id=401,402,403,404,405,406,407,408,409&"));
		assertTrue(displayed.get(2), displayed.get(2).contains("&ad_id=419&track_id=t419&"));

		// The first cell, from a view the grid recycles.
		GridView first = (GridView) pages.getChildAt(0);
		// getView is given the view it made for position 1 as its convertView, so the click lands
		// on a recycled view bound again to position 0.
		first.getAdapter().getView(0, first.getAdapter().getView(1, null, first), first).performClick();
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("Grid 401.apk", new File(install.getData().getPath()).getName());
		assertTrue(server.paramsOf("/api/sdk/cloud/stat/clicked").get(0).contains("&ad_id=401&track_id=t401&"));
		assertTrue(server.paramsOf("/api/sdk/cloud/stat/downloaded").get(0).contains("&track_id=t401&"));
		// Expects the miapiads preferences to hold 1 under "in" followed by the package name after
		// this one tap.
		assertEquals(1, app.getSharedPreferences("miapiads", 0).getInt("incom.grid.a401", 0));
		window.hide();
	}
}
