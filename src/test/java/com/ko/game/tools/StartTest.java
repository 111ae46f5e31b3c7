/*
 * Tests ConnectMiApi's first request to /api/sdk/connect and what the SDK keeps from the answer.
 * The first test connects with explicit ids, then checks the params sent and the stored key and
 * intervals. The second has the SDK read its ids from the application's manifest meta-data. The
 * third checks that an error state leaves myappkey as "fail".
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestBase {

	@Test
	public void connectTakesTheConfigAndItsKey() throws Exception {
		// Presets static fields to values that the config must overwrite: myirtime 0 should become
		// the intercut interval 12, and wlst true should become false for wallboard status 2.
		Bota.enabled = false;
		MiApiConnect.myirtime = 0;
		MiApiConnect.wlst = true;
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		connect(CONFIG);
		waitFor(() -> MiApiConnect.myirtime == 12);

		String params = server.paramsOf("/api/sdk/connect").get(0);
		// paramsOf has already read the cipher back, so the ids given to connect appear in plain
		// text and in this order.
		assertTrue(params, params.startsWith("app_code=app1&app_secretkey=sec1&channel_id=7&"));
		assertTrue(params, params.contains("&point_user_id=player9&"));
		// Without the phone-state permission a persisted id stands in, and the screen size still goes.
		assertTrue(params, params.contains("&imei=emulator"));
		assertTrue(params, params.contains("&screen_width="));
		assertEquals("key42", MiApiConnect.myappkey);
		// 30 is the banner interval_time in CONFIG.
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
		// Puts the meta-data on the package info that the SDK reads; MiApiChannel goes in as an
		// int and must come out as channel_id=3.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		server.answer("/api/sdk/connect", CONFIG);

		MiApiConnect.ConnectMiApi(app);
		// The test waits only for the request, because the ids are all it checks.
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
	}
}
