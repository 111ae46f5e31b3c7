/*
 * Tests the offer wall: opening MiApiActivity through showOffers, the JavaScript bridge's download
 * and install flow, and awarding and spending points. setUp connects with wallboard status 1 so
 * that wlst turns true, sets MiApiConnect.us to an empty string and serves the wall page. The
 * anonymous MiApiNotifier records each callback as a string in points, and the tests wait on those
 * strings.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallTest extends SdkTestBase {
	/**
	 * One app entry in the form the bridge's download call takes; %s becomes an APK URL that the
	 * fake server serves.
	 */
	static final String APP = "{\"ad_id\":\"301\",\"app_name\":\"Farm\",\"package_name\":\"com.demo.farm\","
			+ "\"download_url\":\"%s\",\"tips_text\":\"play it\",\"track_id\":\"t301\"}";
	/**
	 * Written by the notifier callbacks and read by waitFor; a CopyOnWriteArrayList lets the two
	 * run on different threads.
	 */
	final List<String> points = new CopyOnWriteArrayList<>();
	final MiApiNotifier notifier = new MiApiNotifier() {
		public void getUpdatePoints(int total) {
			points.add("total " + total);
		}

		public void getUpdatePoints(int balance, int point) {
			points.add("balance " + balance + " +" + point);
		}

		public void getUpdatePointsFailed(String reason) {
			points.add("failed " + reason);
		}
	};

	@Before
	public void setUp() throws Exception {
		// CONFIG's wallboard status 2 is swapped for 1, which is what lets the wait on wlst pass.
		connect(CONFIG.replace("\"wallboard\":{\"status\":\"2\"}", "\"wallboard\":{\"status\":\"1\"}"));
		waitFor(() -> MiApiConnect.wlst);
		MiApiConnect.us = "";
		server.answer("/api/sdk/wallboard/indexNew", "{\"state\":\"success\",\"data\":{\"body\":\"<html>Farm wall</html>\"}}");
	}

	MiApiActivity openWall() throws Exception {
		// Robolectric only records the activity start, so the test builds MiApiActivity itself
		// from the recorded intent and runs it through setup.
		MiApiConnect.getMiapiConnectInstance().showOffers(notifier);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MiApiActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MiApiActivity.class, started).setup().get();
	}

	String lastPage() {
		// Gives the data of the last loadDataWithBaseURL on the wall's static web view, or an
		// empty string before any load.
		return shadowOf(MiApiActivity.webView).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(MiApiActivity.webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theWallShowsTheFetchedPage() throws Exception {
		MiApiActivity wall = openWall();
		waitFor(() -> lastPage().contains("Farm wall"));
		// flash=1 must be among the params of the wall request.
		assertTrue(server.paramsOf("/api/sdk/wallboard/indexNew").get(0).contains("&flash=1"));

		// Only the back key is the wall's own.
		assertFalse(wall.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The wall must not finish on a key that is not back.
		assertFalse(wall.isFinishing());
	}

	@Test
	public void aBridgeDownloadIsSavedThenInstalledAndItsPointsReachTheNotifier() throws Exception {
		openWall();
		String app301 = String.format(APP, apk("/farm.apk"));
		server.answer("/api/sdk/wallboard/stat/installed", "{\"state\":\"success\",\"data\":{\"return_point\":\"true\",\"point\":10}}");
		server.answer("/api/sdk/wallboard/stat/actived", "{\"state\":\"success\",\"data\":{\"return_point\":\"true\","
				+ "\"balance_point\":510,\"point\":10,\"verifycode\":\"v\"}}");
		JsBridge bridge = new JsBridge();
		String check = "{\"a\":{\"package_name\":\"com.demo.farm\",\"ad_id\":\"301\",\"app_name\":\"Farm\"}}";
		// Before any download, the check state of ad 301 is expected to be 0.
		assertEquals("0", new JSONObject(bridge.dispatch("checkstate", check)).getJSONObject("301").getString("state"));

		bridge.dispatch("download", app301);
		// The first download saves the APK and starts an install intent; the file that intent
		// names must hold the exact bytes apk() served.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
		assertEquals("not really an apk", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
		// Once the file is saved, the state for 301 is expected to read 2.
		assertEquals("2", new JSONObject(bridge.dispatch("checkstate", check)).getJSONObject("301").getString("state"));

		// A second download of the same app must start the install again from the saved file
		// without fetching it again, so one downloaded stat is still all the server sees.
		bridge.dispatch("download", app301);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, new File(install.getData().getPath()));
		assertEquals(1, server.paramsOf("/api/sdk/wallboard/stat/downloaded").size());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.demo.farm";
		// The package manager now reports com.demo.farm as installed, with a main activity, and a
		// recent task whose base intent names that activity.
		shadowOf(app.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName("com.demo.farm", "com.demo.farm.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		ActivityManager.RecentTaskInfo running = new ActivityManager.RecentTaskInfo();
		running.baseIntent = new Intent().setComponent(main);
		shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Collections.singletonList(running));

		// The installed answer's point 10 must reach getUpdatePoints(total), and the actived
		// answer's balance 510 and point 10 must reach getUpdatePoints(balance, point).
		waitFor(() -> points.contains("total 10") && points.contains("balance 510 +10"));
	}

	@Test
	public void awardAndSpendReportTheServersTotalsAndARefusalChangesNothing() throws Exception {
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		server.answer("/api/sdk/wallboard/point/award", "{\"state\":\"success\",\"data\":{\"point\":150}}");
		// The server answers 150, not the 50 awarded, so "total 150" shows the notifier gets the
		// server's total.
		connect.awardPoints(notifier, 50);
		waitFor(() -> points.contains("total 150"));
		assertTrue(server.paramsOf("/api/sdk/wallboard/point/award").get(0).endsWith("&point=50&"));

		server.answer("/api/sdk/wallboard/point/spend", "{\"state\":\"success\",\"data\":{\"point\":120}}");
		connect.spendPoints(notifier, 30);
		waitFor(() -> points.contains("total 120"));

		server.answer("/api/sdk/wallboard/point/spend", "{\"state\":\"error\",\"data\":{\"point\":0}}");
		// Spending 500 is refused with an error state. The test expects no callback, and the
		// stored miapiOfferPoints must stay at the earlier total of 120.
		connect.spendPoints(notifier, 500);
		waitFor(() -> server.paramsOf("/api/sdk/wallboard/point/spend").size() == 2);
		// The pause after the second spend is recorded gives any late callback time to arrive
		// before points is counted.
		Thread.sleep(300);
		// Only two entries should exist: total 150 and total 120.
		assertEquals(2, points.size());
		assertEquals(120, app.getSharedPreferences("miapiPointsPrefrences", 0).getInt("miapiOfferPoints", 0));

		server.answer("/api/sdk/wallboard/point/award", "{\"state\":\"error\",\"data\":{\"point\":0}}");
		connect.awardPoints(notifier, 5);
		// A refused award, unlike a refused spend, must call getUpdatePointsFailed with this
		// reason.
		waitFor(() -> points.contains("failed Failed to retrieve points from server"));
	}
}
