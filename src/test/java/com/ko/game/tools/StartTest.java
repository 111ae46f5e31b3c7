package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static final String CONFIG = "{\"state\":\"success\",\"data\":{\"enabled\":\"true\",\"ipdata\":\"key42\","
			+ "\"configure\":{\"banner\":{\"interval_time\":\"30\",\"status\":\"1\"},"
			+ "\"intercut\":{\"status\":\"1\",\"interval_time\":\"12\"},\"wallboard\":{\"status\":\"2\"}}}}";

	FakeAdServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = new FakeAdServer();
		app = RuntimeEnvironment.getApplication();
		Bota.enabled = false;
		MiApiConnect.myrtime = 0;
		MiApiConnect.myirtime = 0;
		MiApiConnect.wlst = true;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void connectTakesTheConfigAndItsKey() throws Exception {
		server.answer("/api/sdk/connect", CONFIG);
		MiApiConnect.ConnectMiApi(app, "app1", "sec1", "7", "player9");
		waitFor(() -> "key42".equals(MiApiConnect.myappkey));

		String params = server.paramsOf("/api/sdk/connect").get(0);
		assertTrue(params, params.startsWith("app_code=app1&app_secretkey=sec1&channel_id=7&"));
		assertTrue(params, params.contains("&point_user_id=player9&"));
		waitFor(() -> MiApiConnect.myirtime == 12);
		assertEquals(30, MiApiConnect.myrtime);
		assertFalse(MiApiConnect.wlst);
		assertTrue(MiApiConnect.queryflg());
	}

	@Test
	public void connectReadsTheHostManifestMetaData() throws Exception {
		Bundle meta = new Bundle();
		meta.putString("MiApiappid", "metaApp");
		meta.putString("MiApiappsec", "metaSec");
		meta.putInt("MiApiChannel", 3);
		meta.putString("QMUserAccountName", "metaUser");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		server.answer("/api/sdk/connect", CONFIG);

		MiApiConnect.ConnectMiApi(app);
		waitFor(() -> !server.paramsOf("/api/sdk/connect").isEmpty());

		String params = server.paramsOf("/api/sdk/connect").get(0);
		assertTrue(params, params.startsWith("app_code=metaApp&app_secretkey=metaSec&channel_id=3&"));
		assertTrue(params, params.contains("&point_user_id=metaUser&"));
	}

	@Test
	public void aRefusedConfigMarksTheKeyFailed() throws Exception {
		server.answer("/api/sdk/connect", "{\"state\":\"error\",\"data\":{}}");
		MiApiConnect.ConnectMiApi(app, "app1", "sec1", "7", "player9");
		waitFor(() -> "fail".equals(MiApiConnect.myappkey));
		assertFalse(MiApiConnect.queryflg());
	}
}
