/*
 * Holds one grid ad. All its fields are fixed at construction, except the display state, which
 * starts at noDisplay.
 */
package com.weltanix.android.ad;

/**
 * One grid ad as read from the cloud answer.
 */
public final class AdItem {
	/**
	 * These empty defaults never survive, because the constructor overwrites all seven strings
	 * with whatever CloudStore passes.
	 */
	private String adId = "";
	private String trackId = "";
	private String name = "";
	private String iconUrl = "";
	private String imageUrl = "";
	private String downloadUrl = "";
	private String packageName = "";
	private ContentState state = ContentState.noDisplay;

	AdItem(String adId, String trackId, String name, String iconUrl, String imageUrl, String downloadUrl, String packageName) {
		this.adId = adId;
		this.trackId = trackId;
		this.name = name;
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
	}

	public final String getAdId() {
		return adId;
	}

	public final String getTrackId() {
		return trackId;
	}

	public final String getName() {
		return name;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final String getPackageName() {
		return packageName;
	}

	/**
	 * Package-private, so outside code can only set the state; reads go through code in this
	 * package, such as AdCache.getState.
	 */
	final ContentState getState() {
		return state;
	}

	public final void setState(ContentState state) {
		this.state = state;
	}
}
