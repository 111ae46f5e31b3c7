/*
 * Drives one GameActivity through each of its controls and prints what happens instead of
 * asserting. playTheGame first writes the SDK's manifest metadata and an HTTP proxy. It then
 * builds the activity, whose onCreate connects the SDK and starts the pop-up and custom-ad loads,
 * and waits for the config. Each later step clicks a button or sends the back key, pumps the main
 * looper through waitFor until the expected view, dialog or intent appears, and prints it. The
 * steps share the SDK's static state, so their order matters; for example, the second pop-up press
 * depends on the sleep after the carousel.
 */
package com.ko.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ko.game.tools.AdView;
import com.ko.game.tools.JsBridge;
import com.ko.game.tools.MPExitListener;
import com.ko.game.tools.MiApiActivity;
import com.ko.game.tools.MiApiConnect;
import com.ko.game.tools.MiApiNotifier;
import com.weltanix.ad2.AdInfo;
import com.weltanix.window.FnView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: a small host game that uses the SDK as a game would, run under Robolectric against
 * the stand-in ad service (stubs/AdServer.java). It presses each of the game's controls in turn and
 * prints what each produced. See the README for the command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** The host game: its banner, its buttons, and the back key for the exit ad. */
	public static class GameActivity extends Activity {
		/**
		 * Filled in onCreate. The test reads these fields directly to press buttons and inspect
		 * the banner.
		 */
		MiApiConnect sdk;
		AdView banner;
		Button popUp, carousel, simpleExit, offers, award, spend, floating;

		/**
		 * The back key and the Quit button both use this listener, so either exit path prints the
		 * same line.
		 */
		final MPExitListener exitListener = new MPExitListener() {
			public void onExit() {
				print("game: exit listener got onExit");
			}
		};
		/**
		 * Each callback prints its own line, so the output shows whether the SDK answered with a
		 * total, a balance plus gain, or a failure.
		 */
		final MiApiNotifier notifier = new MiApiNotifier() {
			public void getUpdatePoints(int total) {
				print("game: notifier points total " + total);
			}

			public void getUpdatePoints(int balance, int point) {
				print("game: notifier points balance " + balance + ", +" + point);
			}

			public void getUpdatePointsFailed(String reason) {
				print("game: notifier points failed: " + reason);
			}
		};

		@Override
		protected void onCreate(Bundle saved) {
			super.onCreate(saved);
			// The SDK is connected before its instance is fetched and before the pop-up and
			// custom-ad loads start; the test later waits on those loads.
			MiApiConnect.ConnectMiApi(this);
			sdk = MiApiConnect.getMiapiConnectInstance();
			sdk.initnewPopAd(this);
			sdk.initPopAd(this);
			sdk.initZDYAd();

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			banner = new AdView(this);
			layout.addView(banner);
			// Each button wraps one SDK call in a lambda, so performClick in the test runs the
			// same code a tap would.
			popUp = button(layout, "Pop-up", v -> sdk.showPopUpAd(this));
			carousel = button(layout, "Carousel", v -> sdk.showChapNewAd(this));
			simpleExit = button(layout, "Quit", v -> sdk.showExitAd(this, exitListener));
			offers = button(layout, "Free points", v -> sdk.showOffers(notifier));
			award = button(layout, "Win 50", v -> sdk.awardPoints(notifier, 50));
			spend = button(layout, "Buy for 30", v -> sdk.spendPoints(notifier, 30));
			floating = button(layout, "More games", v -> sdk.showJGs(this).show());
			setContentView(layout);
		}

		Button button(LinearLayout layout, String text, View.OnClickListener action) {
			Button b = new Button(this);
			b.setText(text);
			b.setOnClickListener(action);
			layout.addView(b);
			return b;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true keeps the default back handling from finishing the activity.
			// exitListener only prints, so the activity stays open for the later steps.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				sdk.showMiApiExitAd(this, exitListener);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	static void print(String line) {
		System.out.println(line);
	}

	/**
	 * Polls up to 600 times at 50 ms, about 30 s, idling the main looper each time so UI work
	 * posted from SDK threads runs. On timeout it prints a note and returns instead of throwing,
	 * so the later steps still run.
	 */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean()) {
			print("  (no " + what + " after 30 s)");
		}
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * throws NoSuchFieldException here.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Counts the children of the view with this id in the dialog; throws NullPointerException if
	 * the dialog has no such view.
	 */
	static int pages(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(0x00aa7015)).getChildCount();
	}

	Activity game;

	/** Prints the install intent that a download ends in, and the file it names. */
	void printInstall(Activity started) throws InterruptedException {
		// Takes the next activity started on the application as the install intent. If none
		// arrives in time, nothing is printed. The printed length shows whether the file was fully
		// written.
		waitFor("install intent", () -> shadowOf(started.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(started.getApplication()).getNextStartedActivity();
		if (install != null) {
			File apk = new File(install.getData().getPath());
			print("  install intent " + install.getAction() + " " + apk + " (" + apk.length() + " bytes)");
		}
	}

	@Test
	public void playTheGame() throws Exception {
		// The port defaults to 8765. The JVM HTTP proxy properties send the SDK's HTTP requests to
		// the local server on that port.
		String port = System.getProperty("standin.port", "8765");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		// The SDK reads these app id, secret, channel and account values from the application's
		// metaData, as it would from a manifest.
		Bundle meta = new Bundle();
		meta.putString("MiApiappid", "demo-game");
		meta.putString("MiApiappsec", "demo-secret");
		meta.putInt("MiApiChannel", 5);
		meta.putString("QMUserAccountName", "player-one");
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

		// setup runs onCreate, so the SDK connects here. The wait below blocks until both the key
		// and the banner refresh time are set.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		this.game = game;
		print("== start");
		waitFor("config", () -> MiApiConnect.myappkey.length() > 0 && MiApiConnect.myrtime > 0);
		print("  key " + MiApiConnect.myappkey + ", banner refresh " + MiApiConnect.myrtime + " s, pop-up interval "
				+ MiApiConnect.myirtime + " s, wall " + (MiApiConnect.wlst ? "on" : "off") + ", enabled "
				+ MiApiConnect.queryflg());

		print("== banner");
		// The block below runs only if the banner produced a child view, so a missing banner skips
		// the download checks instead of failing.
		game.banner.onWindowFocusChanged(true);
		waitFor("banner", () -> game.banner.getChildCount() > 0);
		if (game.banner.getChildCount() > 0) {
			View view = game.banner.getChildAt(0);
			BitmapDrawable picture = (BitmapDrawable) view.getBackground();
			print("  banner view with a " + picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight() + " picture");
			// Clicking the banner should raise a download dialog. Pressing its positive button and
			// idling the looper starts the download that printInstall then reports.
			view.performClick();
			waitFor("download dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			print("  dialog " + shadowOf(ask).getTitle() + ": " + shadowOf(ask).getMessage());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			printInstall(game);
			print("  notifications: " + shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
		}

		print("== carousel (button)");
		// The carousel needs the pop-up list, so the test waits for it first. After the carousel
		// is cancelled, the pop-up button is pressed at once; if getmDia still returns the
		// carousel dialog, no new dialog was made.
		waitFor("pop-up ads", () -> MiApiConnect.getmIAppInfo().size() > 0);
		game.carousel.performClick();
		Dialog shown = MiApiConnect.getmDia();
		print("  carousel showing " + shown.isShowing() + " with " + pages(shown) + " pages");
		MiApiConnect.canceldialog();
		game.popUp.performClick();
		print("  pop-up right after it: " + (MiApiConnect.getmDia() == shown ? "nothing shown (within the interval)" : "shown"));

		print("== pop-up (button, after the interval)");
		// Waits out the pop-up interval plus half a second; an interval of 10 s gives 10500 ms, so
		// the next press falls outside it.
		Thread.sleep(MiApiConnect.myirtime * 1000L + 500);
		game.popUp.performClick();
		Dialog popUp = MiApiConnect.getmDia();
		waitFor("pop-up pages", () -> popUp.isShowing() && pages(popUp) > 0);
		print("  pop-up showing " + popUp.isShowing() + " with " + pages(popUp) + " pages; tapping the first");
		((ViewGroup) popUp.findViewById(0x00aa7015)).getChildAt(0).performClick();
		printInstall(game);

		print("== exit ad (back key)");
		// The exit dialog comes in two forms, and the presence of the picture view decides which
		// branch runs. In the picture form, the third button opens the promo page; a second back
		// key then reopens the ad, and its first button is pressed.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = MiApiConnect.getmDia();
		if (exit.findViewById(1789535533) != null) {
			ImageView picture = exit.findViewById(1789535533);
			print("  exit ad with picture " + (picture.getDrawable() != null) + " and buttons "
					+ ((Button) exit.findViewById(1789535550)).getText() + " / " + ((Button) exit.findViewById(1789535551)).getText()
					+ " / " + ((Button) exit.findViewById(1789535552)).getText().toString().replace('\n', ' '));
			exit.findViewById(1789535552).performClick();
			Intent wall = shadowOf(app).getNextStartedActivity();
			// The greedy ".*&" drops everything up to the last ampersand, so "a=1&b=2&c=3" prints
			// as "&c=3".
			print("  promo opens " + wall.getComponent().getShortClassName() + " with " + wall.getStringExtra("URL_PARAMS").replaceAll(".*&", "&"));
			game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			MiApiConnect.getmDia().findViewById(1789535550).performClick();
		} else {
			print("  plain confirm dialog");
		}

		print("== simple exit ad (button)");
		// The AlertDialog gets its picture later, so the wait checks for both the dialog and its
		// picture view.
		game.simpleExit.performClick();
		waitFor("exit picture", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(1789535535) != null);
		ImageView exitPicture = ShadowAlertDialog.getLatestAlertDialog().findViewById(1789535535);
		Bitmap exitBitmap = ((BitmapDrawable) exitPicture.getDrawable()).getBitmap();
		print("  dialog with " + (exitBitmap == null ? "a blank" : "a " + exitBitmap.getWidth() + "x" + exitBitmap.getHeight()) + " picture");

		print("== offer wall (button)");
		// The wall intent is only recorded, so Robolectric builds the activity from it. webView is
		// read with get(null), which means it is a static field.
		game.offers.performClick();
		Intent wallIntent = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(MiApiActivity.class, wallIntent).setup();
		Field webField = MiApiActivity.class.getDeclaredField("webView");
		webField.setAccessible(true);
		WebView web = (WebView) webField.get(null);
		waitFor("wall page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Tags are stripped and whitespace collapsed before the first 80 characters are printed; a
		// shorter page would throw StringIndexOutOfBoundsException.
		print("  wall page: " + page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").substring(0, 80) + "...");
		// Each match is one download call in the page's script. The loop keeps the last one and
		// unescapes its quotes.
		Matcher link = Pattern.compile("wallboard.dispatch\\(\"download\", \"(.*?)\"\\);").matcher(page);
		String download = null;
		while (link.find()) {
			download = link.group(1).replace("\\\"", "\"");
		}
		print("  the page's last link (an app not downloaded yet) calls download " + download);
		// The bridge is called directly, the way the page's script would call it.
		JsBridge bridge = new JsBridge();
		bridge.dispatch("download", download);
		printInstall(game);
		// Takes package_name out of the download JSON with a regex. checkstate gets the same JSON
		// wrapped under key a.
		String pkg = download.replaceAll(".*\"package_name\":\"([^\"]*)\".*", "$1");
		String check = "{\"a\":" + download + "}";
		print("  checkstate " + bridge.dispatch("checkstate", check));
		// The package is installed, given a main activity and listed as a recent task, so it looks
		// installed and running. The 12 s sleep leaves room for the installed and activated
		// reports.
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		ActivityManager.RecentTaskInfo running = new ActivityManager.RecentTaskInfo();
		running.baseIntent = new Intent().setComponent(main);
		shadowOf(app.getSystemService(ActivityManager.class)).setRecentTasks(Collections.singletonList(running));
		print("  " + pkg + " installed and running; waiting for its installed and activated reports");
		Thread.sleep(12000);
		shadowOf(Looper.getMainLooper()).idle();

		print("== points (buttons)");
		// Each points call gets a second to answer before the next one. The final print reads the
		// balance from the preferences file directly.
		game.award.performClick();
		Thread.sleep(1000);
		game.spend.performClick();
		Thread.sleep(1000);
		game.sdk.spendPoints(game.notifier, 100000);
		Thread.sleep(1000);
		print("  a spend of 100000 is refused: the notifier hears nothing, the points stay "
				+ app.getSharedPreferences("miapiPointsPrefrences", 0).getInt("miapiOfferPoints", 0));

		print("== floating window (button)");
		game.floating.performClick();
		// showJGs is called again to reach the floating view. Its private loaded, clickListener
		// and dialog fields are read by reflection.
		Object logo = field(game.sdk.showJGs(game), "floatView");
		waitFor("grid ads", () -> {
			try {
				return (Boolean) field(logo, "loaded");
			} catch (Exception e) {
				return false;
			}
		});
		((View.OnClickListener) field(logo, "clickListener")).onClick((View) logo);
		Dialog grid = (Dialog) field(logo, "dialog");
		ViewGroup gridPages = (ViewGroup) field(field(field(grid, "builder"), "contentView"), "scrollLayout");
		GridView first = (GridView) gridPages.getChildAt(0);
		print("  grid showing " + grid.isShowing() + " with " + gridPages.getChildCount() + " page(s), "
				+ first.getAdapter().getCount() + " cells on the first; tapping the first cell");
		// getView builds the first cell outside any layout; clicking it starts a download.
		first.getAdapter().getView(0, null, first).performClick();
		printInstall(game);
		game.sdk.showJGs(game).hide();

		print("== custom ads");
		// getAdInfoList stays null until the custom ads load. The two getAdInfo calls show ads
		// handed out in turn, and the second listed ad is downloaded by id.
		waitFor("custom ads", () -> game.sdk.getAdInfoList() != null);
		List<AdInfo> ads = game.sdk.getAdInfoList();
		StringBuilder names = new StringBuilder();
		for (AdInfo ad : ads) {
			names.append(ad.getAdName()).append(" (").append(ad.getAdFilesize()).append(" MB, ").append(ad.getAdPoint()).append(" points) ");
		}
		print("  list: " + names);
		print("  in turn: " + game.sdk.getAdInfo().getAdName() + ", then " + game.sdk.getAdInfo().getAdName());
		game.sdk.downloadAd(game, ads.get(1).getAdId());
		printInstall(game);
		print("== done");
	}
}
