/*
 * Checks small SDK helpers against the fake ad service: the MD5 helper, cookie keeping across
 * requests, a non-200 status, non-ASCII params, the user id carried by a click stat, and closing
 * the pop-up. Every test except the MD5 one calls connect first, so the key is taken and params go
 * out ciphered. It then reads what the server recorded through paramsOf and the cookies list.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends SdkTestBase {

	@Test
	public void md5IsTheLowercaseHexDigest() {
		assertEquals("5d41402abc4b2a76b9719d911017c592", MiApiConnect.md5("hello"));
	}

	@Test
	public void aSetCookieComesBackOnTheNextRequestMergedWithWhatWasKept() throws Exception {
		connect(CONFIG);
		// Seeds the kept cookie so the test can see a Set-Cookie for a name already kept replace
		// its value (a=0 becomes a=1) while old=x stays where it was.
		MiApiConnect.savecookie("miapicook", "banmiapicook", "old=x;a=0;");
		// FakeAdServer removes a setCookies entry when it answers, so this Set-Cookie goes out on
		// the next request to this path only.
		server.setCookies.put("/api/sdk/wallboard/point/get", "a=1; Path=/");
		HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "x=1&");
		assertEquals("old=x;a=1;", MiApiConnect.getcookie("miapicook", "banmiapicook"));

		HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "x=2&");
		// The second request must carry the merged cookie in its Cookie header, which the server
		// records as the last entry of cookies.
		assertEquals("old=x;a=1;", server.cookies.get(server.cookies.size() - 1));

		// A cookie with no attributes, then one with an empty value.
		server.setCookies.put("/api/sdk/wallboard/point/get", "b=2");
		HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "x=3&");
		server.setCookies.put("/api/sdk/wallboard/point/get", "c=");
		HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "x=4&");
		// Both new names are appended after the kept ones, and the empty value is kept as c=.
		assertEquals("old=x;a=1;b=2;c=;", MiApiConnect.getcookie("miapicook", "banmiapicook"));
	}

	@Test
	public void anErrorStatusGivesNoAnswer() throws Exception {
		connect(CONFIG);
		server.statuses.put("/api/sdk/wallboard/point/get", 500);
		// FakeAdServer still sends its default success body with the 500, so a null here shows
		// that the status alone decides.
		assertNull(HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "x=1&"));
	}

	@Test
	public void paramsOutsideAsciiPassTheServersCheck() throws Exception {
		connect(CONFIG);
		HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", "name=小明&");
		// paramsOf gives the text after the path and its '?', with data= already read back from
		// the cipher, so the name must come through ciphering unchanged.
		assertEquals("name=小明&", server.paramsOf("/api/sdk/wallboard/point/get").get(0));
	}

	@Test
	public void aDownloadAfterSetUserIdReportsThatUser() throws Exception {
		connect(CONFIG);
		server.answer("/api/sdk/cloud/get", "{\"state\":\"success\",\"data\":[{\"ad_id\":\"601\",\"ad_subject\":\"One\","
				+ "\"screenshots\":[],\"package_name\":\"com.cloud.one\",\"download_url\":\"" + apk("/one.apk")
				+ "\",\"track_id\":\"t601\"}]}");
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		connect.initZDYAd();
		waitFor(() -> connect.getAdInfoList() != null && connect.getAdInfoList().size() == 1);

		connect.setUserId("u77");
		connect.downloadAd(app, "601");
		// point_user_id must be the id set after connecting (u77), not the player9 that connect
		// passed to ConnectMiApi.
		assertTrue(server.paramsOf("/api/sdk/cloud/stat/clicked").get(0).contains("&point_user_id=u77&"));
	}

	@Test
	public void canceldialogDismissesTheShownPopUp() throws Exception {
		connect(CONFIG);
		MiApiConnect.getMiapiConnectInstance().showChapNewAd(app);
		Dialog shown = MiApiConnect.getmDia();
		assertTrue(shown.isShowing());

		// canceldialog is static and takes no dialog; the test expects it to close the one that
		// getmDia returned.
		MiApiConnect.canceldialog();
		assertFalse(shown.isShowing());
	}
}
