/*
 * Background task that sends one click report for an ad and track id to the click stat endpoint.
 * It appends them to the shared user parameters of ExitAdDialog and ignores the response.
 */
package com.ko.game.tools;

final class ClickedStatTask implements Runnable{
	final AdClickListener owner;
    private final String adId;
    private final String trackId;
	
	ClickedStatTask(AdClickListener initOwner, String adId, String aTrackId) {
		owner=initOwner;
		this.adId=adId;
		trackId=aTrackId;
	}

	@Override
	public final void run() {
		HttpHelper.requestUrl("http://ads.example/api/sdk/intercut/stat/clicked?", 
	    		ExitAdDialog.urlParams+"&ad_id=" + adId
	    		+ "&track_id=" + trackId + "&from=" + "intercut&");
	}
}
