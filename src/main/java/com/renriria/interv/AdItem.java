/*
 * Holds one ad's fields as read from the server response, plus whether the advertised package is
 * installed on the device. Setters are protected, so only this package fills it in. AdJsonParser
 * sets every string field and uses an empty string for any absent key.
 */
package com.renriria.interv;

/**
 * Ad entity
 */
public final class AdItem {

	private String adId;
	private String appName;
	private String packageName;
	private String trackId;
	private String targetUrl;
	private String pictureUrl;
	private InstallState installState;
	
	public final String getPictureUrl() {
		return pictureUrl;
	}

	public final void setPictureUrl(final String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	protected final void setInstallState(final InstallState installState) {
		this.installState = installState;
	}
	
	protected final String getTrackId() {
		return trackId;
	}
	
	protected final void setTrackId(final String trackId) {
		this.trackId = trackId;
	}

	protected final void setTargetUrl(final String url) {
		this.targetUrl = url;
	}
	
	protected final String getTargetUrl() {
		return targetUrl;
	}
	
	public final String getAdId() {
		return adId;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getPackageName() {
		return packageName;
	}

	protected final void setAdId(final String adId) {
		this.adId = adId;
	}

	protected final void setAppName(final String appName) {
		this.appName = appName;
	}

	protected final void setPackageName(final String packageName) {
		this.packageName = packageName;
	}
}
