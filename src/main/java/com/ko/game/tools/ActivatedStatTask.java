/*
 * Background task that reports an ad activation for one ad and track id to the activation stat
 * endpoint. When a response comes back, it stores the current time for the package in the
 * activation timestamp preferences.
 */
package com.ko.game.tools;

final class ActivatedStatTask implements Runnable {
	final AdClickListener owner;
    private final String adId;
    private final String trackId;
    private final String packageName; 
	
	ActivatedStatTask(AdClickListener initOwner, String adId, String aTrackId, String aPackName) {
		owner=initOwner;
		this.adId=adId;
		trackId=aTrackId;
		packageName=aPackName;
	}
	
	@Override
	public final void run() {
		String response = HttpHelper.requestUrl("http://ads.example/api/sdk/intercut/stat/actived?", 
	    	ExitAdDialog.urlParams+"&ad_id=" + adId + 
	    	"&track_id=" + trackId + "&from=" + "intercut&");
		// A null response skips the timestamp write, so only answered requests are recorded.
		if(response != null){
		   //记录actived时走的位置
        	SharedPrefs mData=new SharedPrefs(this.owner.dialog.context, "miapibanneractan");
        	long now = System.currentTimeMillis();
        	mData.setLong("acts"+packageName+"acttime", Long.valueOf(now));
		}
	}
}
