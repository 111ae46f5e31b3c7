/*
 * Checks both exit ads against two served interstitial ads, ids 101 and 102: the picture dialog
 * from showMiApiExitAd and the AlertDialog from showExitAd. setUp loads the ads through
 * initnewPopAd, waits for both, and marks the pop-up ready. The tests cover an exit reaching the
 * listener, a plain confirm when offline, and a dialog still showing when every served app is
 * installed, including with a stored position past the end of the list.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest extends SdkTestBase {
	/**
	 * A one-element array lets the anonymous listener count exits; each test expects exactly one.
	 */
	final int[] exits = new int[1];
	final MPExitListener listener = new MPExitListener() {
		public void onExit() {
			exits[0]++;
		}
	};
	MiApiConnect connect;

	@Before
	public void setUp() throws Exception {
		connect(CONFIG);
		String ads = "";
		for (int id = 101; id <= 102; id++) {
			ads += (ads.isEmpty() ? "" : ",") + "{\"ad_id\":\"" + id + "\",\"picture_url\":\"" + picture("/x" + id + ".png")
					+ "\",\"click_event\":\"2\",\"target_url\":\"" + apk("/x" + id + ".apk") + "\",\"app_name\":\"X" + id
					+ "\",\"package_name\":\"com.demo.x" + id + "\",\"track_id\":\"t" + id + "\",\"layout_format\":\"1\"}";
		}
		server.answer("/api/sdk/intercut/get", "{\"state\":\"success\",\"data\":[" + ads + "]}");
		connect = MiApiConnect.getMiapiConnectInstance();
		connect.initnewPopAd(app);
		waitFor(() -> MiApiConnect.getmIAppInfo().size() == 2);
		MiApiConnect.setPopReady(true);
	}

	@Test
	public void theExitAdShowsThePictureAndExitReachesTheListener() throws Exception {
		connect.showMiApiExitAd(app, listener);
		Dialog shown = MiApiConnect.getmDia();
		assertTrue(shown.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(1789535533)).getDrawable()).getBitmap());
		waitFor(() -> !server.paramsOf("/api/sdk/intercut/stat/displayed").isEmpty());

		// The exit button must call the listener once and dismiss the dialog.
		shown.findViewById(1789535550).performClick();
		assertEquals(1, exits[0]);
		assertTrue(!shown.isShowing());
	}

	@Test
	public void offlineAPlainConfirmExits() throws Exception {
		// With no active network, a confirm dialog appears instead of the picture ad. Its positive
		// button must reach the listener.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		connect.showMiApiExitAd(app, listener);

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> exits[0] == 1);
	}

	void installEveryApp() {
		for (int id = 101; id <= 102; id++) {
			PackageInfo installed = new PackageInfo();
			installed.packageName = "com.demo.x" + id;
			shadowOf(app.getPackageManager()).installPackage(installed);
		}
	}

	@Test
	public void withEveryAppInstalledTheExitAdStillOpens() throws Exception {
		installEveryApp();
		connect.showMiApiExitAd(app, listener);
		assertTrue(MiApiConnect.getmDia().isShowing());

		// A pop-up dialog built directly must also show when every app is installed.
		PopupAdDialog popUp = new PopupAdDialog(app);
		popUp.show();
		assertTrue(popUp.isShowing());
	}

	@Test
	public void withEveryAppInstalledAndAStoredPositionPastTheListTheExitStillAsks() throws Exception {
		installEveryApp();
		// Stores 5 under previous in the qupoptu preferences, past the end of the two-ad list, to
		// check that a dialog still shows with that position.
		new SharedPrefs(app, "qupoptu").setInt("previous", 5);
		connect.showMiApiExitAd(app, listener);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withEveryAppInstalledTheSimpleExitAdStillShowsAPicture() throws Exception {
		installEveryApp();
		connect.showExitAd(app, listener);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ImageView picture = ShadowAlertDialog.getLatestAlertDialog().findViewById(1789535535);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}

	@Test
	public void theSimpleExitAdShowsThePickedPicture() throws Exception {
		connect.showExitAd(app, listener);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ImageView picture = ShadowAlertDialog.getLatestAlertDialog().findViewById(1789535535);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}
}
