/*
 * Handles a tap on the ad image according to its click-event type. Type 2 reports the click, then
 * does one of three things: it launches the app if it is installed, opens the installer for a
 * saved APK, or starts a download. Type 1 reports the click and opens the target URL in
 * MiApiActivity. Any other type, including the 0 left when the ad's fields failed to parse, does
 * nothing. Stat requests run on fresh threads so the click handler returns at once.
 */
package com.ko.game.tools;

import android.content.Intent;
import android.view.View;

final class AdClickListener implements View.OnClickListener{
	private final int actionType;
    private final String adId;
    private final String trackId;
    private final String packageName; 
	private final String appName;
	private final String targetUrl;
	final ExitAdDialog dialog;
	
	AdClickListener(ExitAdDialog aThat, int aAction, String adId, String aTrackId, String aPackName, String aName, String aUrl) {
    	dialog = aThat;
    	actionType=aAction;
		this.adId=adId;
		trackId=aTrackId;
		packageName=aPackName;
		appName=aName;
		targetUrl=aUrl;
	}
    
	@Override
	public final void onClick(View view) {
	      if (actionType == 2) {
	        reportClick(adId, trackId);
	      
	        if (AdUtils.isPackageInstalled(dialog.context,
	          packageName)){
	          // The app is launched before the activation report starts and before the dialog is
	          // cancelled.
	          dialog.launchPackage(packageName);
	          
	          new Thread(new ActivatedStatTask(this, adId, trackId, packageName)).start();

	          MiApiConnect.canceldialog();
	        }else{
	        	long l = System.currentTimeMillis();
	    	    SharedPrefs mTaskDataTimestamp=new SharedPrefs(dialog.context, "miapipAppStats");
	    	    // downloadStart is the time showDownloadNotification last stored for this package
	    	    // in the same preferences file.
	    	    long downloadStart = mTaskDataTimestamp.getLong(packageName+"pdStart");
	        	boolean needDownload = true;
	        	// Installs directly only when the APK file exists and a pop id is stored for the
	        	// package; either one missing leads to a download.
	        	if(AdUtils.hasApkFile(dialog.context, appName)){
	        		// 已有安装包且记录过弹出id时直接安装
	        		String popAdId=new PreferenceStore(dialog.context, "miapipopid").getString("pop"+packageName); 
	        		if(popAdId!=null){
	        			needDownload =false;
	        		}
	        	}else{
	        		needDownload =true;
	        	}
	        	if(needDownload){
	        		// A download started within the last 60 seconds blocks a new one. For example,
	        		// a tap 30000 ms after the stored start shows the duplicate toast, while one
	        		// at 61000 ms starts the download and closes the dialog.
	        		if(l-downloadStart>60*1000){
						AdUtils.showToast(dialog.context, "应用开始下载");
			        	dialog.showDownloadNotification(targetUrl, appName, adId, trackId, packageName);
			        	MiApiConnect.canceldialog();
	        		}else{
	        			AdUtils.showToast(dialog.context, "不需要重复下载");
	        		}
	        	}else{
		        	dialog.installApk(appName, adId, packageName, trackId);
	        	}
	        }
	        return;
	      }
	      // Only type 1 continues past this point; its click is reported before the URL check.
	      if (actionType != 1)
	        return;
	        reportClick(adId, trackId);
	      String url = targetUrl;
	  
	      // With no target URL the click is still reported, but nothing opens.
	      if (url == null)
	        return;
	      Intent intent = new Intent(dialog.getContext(), MiApiActivity.class);

	      // NEW_TASK lets the activity start from the dialog's context.
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      intent.putExtra("includeUrl", url);

	      dialog.getContext().startActivity(intent);
	    }

    private void reportClick(String adId, String trackId){
        new Thread(new ClickedStatTask(this, adId, trackId)).start();
    }
}
