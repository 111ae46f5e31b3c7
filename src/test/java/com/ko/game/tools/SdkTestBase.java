package com.ko.game.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts a test's own ad service and the SDK against it, as a game would.
 */
public abstract class SdkTestBase {
	/**
	 * key42 becomes myappkey, and the banner and intercut interval_time values (30, 12) become
	 * myrtime and myirtime. Wallboard status "2" leaves wlst false; WallTest switches it to "1".
	 */
	protected static final String CONFIG = "{\"state\":\"success\",\"data\":{\"enabled\":\"true\",\"ipdata\":\"key42\","
			+ "\"configure\":{\"banner\":{\"interval_time\":\"30\",\"status\":\"1\"},"
			+ "\"intercut\":{\"status\":\"1\",\"interval_time\":\"12\"},\"wallboard\":{\"status\":\"2\"}}}}";

	protected FakeAdServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new FakeAdServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** ConnectMiApi as a game calls it, waiting until the connect answer's key is taken. */
	protected void connect(String config) throws Exception {
		server.answer("/api/sdk/connect", config);
		// The banner helper is made once per process; this test's application gets a new one.
		java.lang.reflect.Field banner = MiApiConnect.class.getDeclaredField("miapiDisplayAd");
		banner.setAccessible(true);
		// If the field is renamed, getDeclaredField throws and every test that connects fails.
		banner.set(null, null);
		MiApiConnect.ConnectMiApi(app, "app1", "sec1", "7", "player9");
		// myappkey stays "" until the connect answer is handled. A refused config sets it to
		// "fail", which also ends this wait.
		waitFor(() -> !"".equals(MiApiConnect.myappkey));
	}

	/** Serves a placeholder picture at the path. */
	protected String picture(String path) throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		server.answers.put(path, Files.readAllBytes(Paths.get("src/main/assets/dglogo1.png")));
		return server.url(path);
	}

	/** Serves a small file as an APK at the path. */
	protected String apk(String path) {
		server.answer(path, "not really an apk");
		return server.url(path);
	}

	/** Waits for the SDK's threads, running what they post to the main looper. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 tries 50 ms apart, about 15 seconds. The main looper is idled each time so
		// that work posted to the UI thread runs.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a condition met on the last pass still counts.
		assertTrue("timed out", done.getAsBoolean());
	}
}
