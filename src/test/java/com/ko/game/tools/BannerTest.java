/*
 * Checks the banner AdView against served answers for the ad fetch. It covers four cases: the
 * picture shows and its display is reported; a download banner asks, downloads, installs and then
 * launches the added app; a link banner opens its page; and an empty answer reaches the listener
 * as a failure. setUp connects with the shared config and switches QD.autoRefresh off before
 * building the view. Each test serves its answer first and then calls showBanner or getDisplayAd.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends SdkTestBase {
	Activity game;
	AdView adView;

	@Before
	public void setUp() throws Exception {
		connect(CONFIG);
		QD.autoRefresh = false;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(game);
		game.setContentView(adView);
	}

	/**
	 * Serves one ad, id 12 with track t12, as the only entry in the queue. The tests use
	 * clickEvent 2 with an apk target and 1 with a web page.
	 */
	void serveBanner(int clickEvent, String target) throws Exception {
		server.answer("/api/sdk/ad/gets", "{\"state\":\"success\",\"data\":{\"addata\":{\"a\":{\"ad_id\":\"12\","
				+ "\"app_name\":\"Tetra\",\"package_name\":\"com.demo.tetra\",\"picture_url\":\"" + picture("/b12.png")
				+ "\",\"target_url\":\"" + target + "\",\"click_event\":\"" + clickEvent + "\",\"track_id\":\"t12\"}},"
				+ "\"adqueue\":[12]}}");
	}

	/**
	 * Clears the stored banner list before asking for an ad, then waits for exactly one child view
	 * in adView.
	 */
	View showBanner() throws Exception {
		MiApiConnect.getMiapiConnectInstance().getMbanAppInfo().clear();
		MiApiConnect.getMiapiConnectInstance().getDisplayAd(adView);
		waitFor(() -> adView.getChildCount() == 1);
		return adView.getChildAt(0);
	}

	@Test
	public void theBannerShowsTheAdPictureAndReportsItsDisplay() throws Exception {
		serveBanner(2, apk("/tetra.apk"));
		View banner = showBanner();

		assertNotNull(((BitmapDrawable) banner.getBackground()).getBitmap());
		waitFor(() -> !server.paramsOf("/api/sdk/stat/displayed").isEmpty());
		// The id and track are matched as one substring bracketed by ampersands, so they must
		// appear side by side, in that order, between other parameters.
		assertTrue(server.paramsOf("/api/sdk/stat/displayed").get(0).contains("&ad_id=12&track_id=t12&"));
	}

	@Test
	public void aDownloadBannerAsksThenDownloadsAndInstalls() throws Exception {
		serveBanner(2, apk("/tetra.apk"));
		showBanner().performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("应用下载", shadowOf(dialog).getTitle().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !server.paramsOf("/api/sdk/stat/downloaded").isEmpty());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File saved = new File(install.getData().getPath());
		// The saved file is named after app_name plus .apk and holds the served bytes. The
		// notification is looked up by 12, the same number as the ad id.
		assertEquals("Tetra.apk", saved.getName());
		assertEquals("not really an apk", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
		assertNotNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(12));
		assertTrue(server.paramsOf("/api/sdk/stat/clicked").get(0).contains("&ad_id=12&track_id=t12&"));

		// Once the downloaded app is added, the SDK launches it.
		ComponentName main = new ComponentName("com.demo.tetra", "com.demo.tetra.Main");
		// Registering a launcher activity for the package and broadcasting PACKAGE_ADDED must lead
		// the SDK to start that package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.tetra")));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("com.demo.tetra", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aLinkBannerOpensItsPage() throws Exception {
		serveBanner(1, "http://promo.example/page");
		showBanner().performClick();

		// No wait is used, so the page must open during the click itself.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MiApiActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://promo.example/page", opened.getStringExtra("includeUrl"));
	}

	@Test
	public void aFailedFetchTellsTheListener() throws Exception {
		final String[] failure = new String[1];
		// An empty answer body must end in the failure callback with the exact text "Network
		// error.".
		server.answer("/api/sdk/ad/gets", "");
		MiApiConnect.getMiapiConnectInstance().getMbanAppInfo().clear();
		MiApiConnect.getMiapiConnectInstance().getDisplayAd(new AdListener() {
			public void getDisplayAdResponse(View v) {
			}

			public void getDisplayAdResponseFailed(String error) {
				failure[0] = error;
			}
		});
		waitFor(() -> failure[0] != null);
		assertEquals("Network error.", failure[0]);
	}
}
