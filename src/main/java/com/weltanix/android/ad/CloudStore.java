package com.weltanix.android.ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the grid AdCache from the cloud answer, as ad2.AdJsonParser does for the wall's.
 */
public final class CloudStore {

	/**
	 * A reply that is not the expected JSON throws, so the loader tries again.
	 */
	public static void save(String src) {
		try {
			JSONArray data = new JSONObject(src).getJSONArray("data");
			List<AdItem> list = new ArrayList<AdItem>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsb = data.getJSONObject(i);
				// The first screenshot is the large picture; with no screenshots, the icon URL
				// serves for both.
				JSONArray shots = jsb.optJSONArray("screenshots");
				String icon = jsb.optString("icon_url", "");
				// ad_id is required: an entry without it throws, and no ads are stored.
				list.add(new AdItem(jsb.getString("ad_id"), jsb.optString("track_id", ""),
						jsb.optString("ad_subject", ""), icon,
						(shots != null && shots.length() > 0) ? shots.getString(0) : icon,
						jsb.optString("download_url", ""), jsb.optString("package_name", "")));
			}
			// Runs only after every entry has parsed, so a bad reply leaves the old ads in place.
			AdCache.getInstance().replace(list);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
