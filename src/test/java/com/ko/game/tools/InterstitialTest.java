/*
 * Exercises the SDK's interstitial ads, the carousel and the pop-up, against the fake service.
 * setUp connects and serves a two-ad list at /api/sdk/intercut/get. popup builds one entry whose
 * picture and APK the server also serves, with click_event 2 and layout_format 1. Each test loads
 * the ads, shows the dialog, waits through waitFor for the SDK threads, and counts the pages as
 * the children of the view found by PAGES.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends SdkTestBase {
	/**
	 * Id of the view whose children are the carousel's pages; pages() looks it up in the shown
	 * dialog.
	 */
	static final int PAGES = 0x00aa7015;

	@Before
	public void setUp() throws Exception {
		connect(CONFIG);
		server.answer("/api/sdk/intercut/get", "{\"state\":\"success\",\"data\":[" + popup(101, "Gem") + "," + popup(102, "Kart") + "]}");
	}

	String popup(int id, String name) throws Exception {
		// Because picture() and apk() register their paths on the fake server, every URL in the
		// entry points back at it, so loading and tapping need no other host.
		return "{\"ad_id\":\"" + id + "\",\"picture_url\":\"" + picture("/p" + id + ".png") + "\",\"click_event\":\"2\","
				+ "\"target_url\":\"" + apk("/" + name + ".apk") + "\",\"app_name\":\"" + name + "\",\"package_name\":\"com.demo."
				+ name + "\",\"track_id\":\"t" + id + "\",\"layout_format\":\"1\"}";
	}

	int pages(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(PAGES)).getChildCount();
	}

	@Test
	public void theCarouselShowsAPageForEachAdAndThrottles() throws Exception {
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		connect.initnewPopAd(app);
		waitFor(() -> MiApiConnect.getmIAppInfo().size() == 2);

		// The dialog is read from getmDia at once, but it may only show after tasks posted to the
		// main looper have run, hence the waitFor on isShowing.
		connect.showChapNewAd(app);
		Dialog shown = MiApiConnect.getmDia();
		waitFor(shown::isShowing);
		assertEquals(2, pages(shown));

		// Calling LoadAd while the carousel is up must leave getmDia on the same dialog; that is
		// the throttle this test checks.
		connect.LoadAd(app);
		assertSame(shown, MiApiConnect.getmDia());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy BitmapFactory decodes anything
	public void aPictureThatDoesNotDecodeIsNotCachedAndTheCarouselStillOpens() throws Exception {
		// Overrides the real picture that setUp registered for ad 102 with bytes that are not an
		// image.
		server.answer("/p102.png", "not a picture");
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		connect.initnewPopAd(app);
		waitFor(() -> MiApiConnect.getmIAppInfo().size() == 2);
		// The picture that does not decode must leave no file in the miapi folder, yet both pages
		// must still be built.
		assertFalse(new File(app.getFilesDir(), "miapi/p102.png").exists());

		connect.showChapNewAd(app);
		Dialog shown = MiApiConnect.getmDia();
		waitFor(shown::isShowing);
		assertEquals(2, pages(shown));
	}

	@Test
	public void thePopUpShowsTheCachedPicturesAndATapDownloads() throws Exception {
		// Beyond the first three, only the per-ad picture task saves a picture.
		server.answer("/api/sdk/intercut/get", "{\"state\":\"success\",\"data\":[" + popup(101, "Gem") + "," + popup(102, "Kart")
				+ "," + popup(103, "Quiz") + "," + popup(104, "Golf") + "]}");
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		connect.initPopAd(app);
		File pictures = new File(app.getFilesDir(), "miapi");
		// Four files in miapi mean a picture was saved for every ad, including the fourth, which
		// lies beyond the first three.
		waitFor(() -> pictures.list() != null && pictures.list().length == 4);

		connect.showPopUpAd(app);
		Dialog shown = MiApiConnect.getmDia();
		waitFor(() -> shown.isShowing() && pages(shown) == 4);
		waitFor(() -> !server.paramsOf("/api/sdk/intercut/stat/displayed").isEmpty());

		((ViewGroup) shown.findViewById(PAGES)).getChildAt(0).performClick();
		waitFor(() -> !server.paramsOf("/api/sdk/intercut/stat/downloaded").isEmpty());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("Gem.apk", new File(install.getData().getPath()).getName());
		assertTrue(server.paramsOf("/api/sdk/intercut/stat/clicked").get(0).contains("&ad_id=101&track_id=t101&"));
	}
}
