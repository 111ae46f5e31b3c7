/*
 * Serves three cloud ads with ids 501 to 503 and checks four things. initZDYAd fills the custom-ad
 * list. A file_size of 1572864 bytes reads as "1.5", since 1572864 / 1048576 = 1.5. getAdInfo
 * cycles through the list. downloadAd for 502 installs the served file and sends its clicked and
 * downloaded stats.
 */
package com.ko.game.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltanix.ad2.AdInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAdTest extends SdkTestBase {

	@Test
	public void theListHoldsTheFetchedAdsTakesThemInTurnAndADownloadInstalls() throws Exception {
		connect(CONFIG);
		String ads = "";
		for (int id = 501; id <= 503; id++) {
			ads += (ads.isEmpty() ? "" : ",") + "{\"ad_id\":\"" + id + "\",\"ad_subject\":\"Cloud" + id + "\",\"icon_url\":\""
					+ picture("/c" + id + ".png") + "\",\"screenshots\":[\"" + picture("/s" + id + ".png") + "\"],"
					+ "\"package_name\":\"com.cloud.a" + id + "\",\"download_url\":\"" + apk("/c" + id + ".apk")
					+ "\",\"file_size\":\"1572864\",\"point\":\"5\",\"track_id\":\"t" + id + "\"}";
		}
		server.answer("/api/sdk/cloud/get", "{\"state\":\"success\",\"data\":[" + ads + "]}");
		MiApiConnect connect = MiApiConnect.getMiapiConnectInstance();
		connect.initZDYAd();
		waitFor(() -> connect.getAdInfoList() != null && connect.getAdInfoList().size() == 3);

		List<AdInfo> list = connect.getAdInfoList();
		assertEquals(3, list.size());
		assertEquals("1.5", list.get(0).getAdFilesize());
		// The indexOf call uses one getAdInfo. The next three calls must return the following
		// entries mod 3; starting at index 1, they give 2, 0, 1.
		int first = list.indexOf(connect.getAdInfo());
		for (int i = 1; i <= 3; i++) {
			assertEquals(list.get((first + i) % 3), connect.getAdInfo());
		}

		connect.downloadAd(app, "502");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("not really an apk", new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		assertTrue(server.paramsOf("/api/sdk/cloud/stat/clicked").get(0).contains("&ad_id=502&track_id=t502&"));
		waitFor(() -> !server.paramsOf("/api/sdk/cloud/stat/downloaded").isEmpty());
	}
}
