/*
 * Plain holder for one ad's fields. The setters are protected, so values are filled inside this
 * package, where AdJsonParser builds each instance from JSON, while outside code can only read.
 * The track id, download URL and install state have protected getters as well.
 */
package com.weltanix.ad2;

public class AdInfo {

	private String adId;
	private String adName;
	private String adSummary;
	private String adIconUrl;
	private String[] imageUrls;
	private String adPackage;
	private String adDescription;
	/**
	 * The size in megabytes as text, cut by the parser to one decimal such as "2.8", and empty
	 * when the JSON has no file_size.
	 */
	private String adFilesize;
	private String adCpaTerm;
	private String adCopyright;
	/**
	 * Parsed from the "point" string, and 0 when that key is absent.
	 */
	private int adPoint;
	private String trackId;
	/**
	 * Null until set. The parser sets it from whether the package is installed, and
	 * AdCache.markInstalled changes it to Install.
	 */
	private AdInstallState isInstallState;
	private String adDownUrl;
	
	protected void setAdCpaTerm(String term){
		this.adCpaTerm=term;
	}
	protected void setAdCopyright(String copyright){
		this.adCopyright=copyright;
	}
	protected void setAdPoint(int point){
		this.adPoint=point;
	}
	public String getAdCpaTerm(){
		return this.adCpaTerm;
	}
	public String getAdCopyright(){
		return this.adCopyright;
	}
	public int getAdPoint(){
		return this.adPoint;
	}
	protected void setAdSummary(String summary){
		this.adSummary=summary;
	}
	public String getAdSummary(){
		return this.adSummary;
	}
	protected void setAdFilesize(String size){
		this.adFilesize = size;
	}
	public String getAdFilesize(){
		return this.adFilesize;
	}
	
	protected AdInstallState getIsInstallState() {
		return this.isInstallState;
	}
	protected void setIsInstallState(AdInstallState installState) {
		this.isInstallState = installState;
	}
	protected String getTrackId() {
		return this.trackId;
	}
	protected void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	protected void setAdDownUrl(String url){
		adDownUrl=url;
	}
	protected String getAdDownUrl(){
		return adDownUrl;
	}
	public String getAdId(){
		return adId;
	}
	public String getAdName(){
		return adName;
	}
	public String getAdIconUrl(){
		return adIconUrl;
	}
	/**
	 * Returns the stored array itself, so edits to it change this AdInfo.
	 */
	public String[] getImageUrls(){
		return imageUrls;
	}
	public String getAdPackage(){
		return adPackage;
	}
	public String getAdDescription(){
		return adDescription;
	}
	protected void setAdId(String id){
		adId=id;
	}
	protected void setAdName(String name){
		adName=name;
	}
	protected void setAdIconUrl(String url){
		adIconUrl=url;
	}
	protected void setImageUrls(String[] imgs){
		imageUrls=imgs;
	}
	protected void setAdPackage(String packageName){
		adPackage=packageName;
	}
	protected void setAdDescription(String des){
		adDescription=des;
	}
}
