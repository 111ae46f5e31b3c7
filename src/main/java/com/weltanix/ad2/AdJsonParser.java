/*
 * Converts a JSON ad feed into AdInfo objects stored in AdCache, and returns the feed's state
 * string, or "error" when the JSON cannot be read.
 */
package com.weltanix.ad2;

import com.weltanix.window.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 解析简单的json，并存入AdCache。
 */
public final class AdJsonParser {
	/**
	 * 对解析出来结果的处理。
	 */
	public static Object parseAds(String src) {

        try{
        	// 获得对象。
            JSONObject jo = new JSONObject(src);  
            String state = jo.getString("state");
            JSONArray data = jo.getJSONArray("data");
            int count=data.length();
            
            // Clearing first replaces the old list rather than merging into it. clear() also sets
            // loaded to false, and nothing in this method sets it back.
            AdCache.getInstance().clear();
            DigLog.log("duijie","DataAdCache.getInstance().clear()"+"count:"+count);
            for( int i = 0; i < data.length(); i++ ){
            	JSONObject jsb = data.getJSONObject(i);
            	if(jsb != null ){
            		AdInfo ainfo = new AdInfo(); 
            	
            		// Missing string keys become empty strings instead of failing.
            		ainfo.setAdId(jsb.has("ad_id")?jsb.getString("ad_id"):"");
            		ainfo.setAdName(jsb.has("ad_subject")?jsb.getString("ad_subject"):"");
            		ainfo.setAdSummary(jsb.has("ad_summary")?jsb.getString("ad_summary"):"");
            		ainfo.setAdIconUrl(jsb.has("icon_url")?jsb.getString("icon_url"):"");
            		ainfo.setAdDescription(jsb.has("description")?jsb.getString("description"):"");
            		
            		// 获取图片列表。
                    JSONArray imgArray = jsb.getJSONArray("screenshots");
                    // The screenshots key read just above is required: without it getJSONArray
                    // throws, the method returns "error", and the cache keeps only the ads added
                    // before this entry.
                    String[] imgs = new String[imgArray.length()];
                    for(int j = 0; j< imgArray.length(); j++) {
                    	imgs[j] = imgArray.getString(j);
                    }
                    ainfo.setImageUrls(imgs);
                    
                    ainfo.setAdPackage(jsb.has("package_name")?jsb.getString("package_name"):"");
                    ainfo.setAdCpaTerm(jsb.has("cpa_term")?jsb.getString("cpa_term"):"");
                    ainfo.setAdDownUrl(jsb.has("download_url")?jsb.getString("download_url"):"");
                    // Converts bytes to megabytes, then cuts the result to one decimal without
                    // rounding: "3000000" gives 2.861023, which becomes "2.8".
                    String filesize=jsb.has("file_size")?(Float.valueOf(jsb.getString("file_size"))/1024/1024)+"":"";
                    if(!filesize.isEmpty()){
                    	int dot = filesize.indexOf('.');
                    	if(dot != -1)
                    		filesize = filesize.substring(0, dot+2);
                    }
                    ainfo.setAdFilesize(filesize);
                    ainfo.setAdCopyright(jsb.has("copyright")?jsb.getString("copyright"):"");
                    ainfo.setAdPoint(jsb.has("point")?Integer.parseInt(jsb.getString("point")) : 0);
                    ainfo.setTrackId(jsb.has("track_id")?jsb.getString("track_id"):"");
                    
                    
                    // The install state reflects the device at parse time.
                    if(!Unit.isPackageInstalled(ainfo.getAdPackage()))
            			ainfo.setIsInstallState(AdInstallState.noInstall);
            		else 
            			ainfo.setIsInstallState(AdInstallState.Install);
                    
                    AdCache.getInstance().addAd(ainfo);
            	}
            }
            
            if(state != null)
            	return state;
            else
            	return "error";
            
        } catch (JSONException e) {
            // Callers get the same "error" for a missing state, data or screenshots key and for
            // text that is not valid JSON.
            return "error";
        }
		
	}

}
