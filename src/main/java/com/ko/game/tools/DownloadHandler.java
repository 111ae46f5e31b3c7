/*
 * A main-thread Handler for an ApkDownloader, fed by ProgressTimerTask. Message 0 redraws the
 * progress notification from the owner's current progress. Message 1 builds a PendingIntent that
 * opens the installer for the downloaded APK and shows the completion notification. Both use id
 * adId, so each replaces the last.
 */
package com.ko.game.tools;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {
	
   final ApkDownloader owner;
	
   DownloadHandler(ApkDownloader owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void handleMessage(Message msg)
   {
      super.handleMessage(msg);
      switch (msg.what) {
			
         case 0:
            {
               // The text comes from owner.progress at handling time, not from the message's obj.
               this.owner.progressNotification.setLatestEventInfo(this.owner.context, "正在下载 "+this.owner.appName+".apk", "下载已经完成:"+this.owner.progress+"%", this.owner.contentIntent);
               this.owner.notificationManager.notify(Integer.valueOf(this.owner.adId), this.owner.progressNotification);
               break;
            }
			
         case 1:
            {
	             Intent intent = new Intent();
	             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	             intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	             
	             intent.setAction(Intent.ACTION_VIEW);
	             intent.setDataAndType(
	                 Uri.fromFile( new File(owner.saveDir + File.separator + owner.appName+".apk")),
	                 "application/vnd.android.package-archive");

	             // setFlags replaces the NEW_TASK and NO_HISTORY flags added above, leaving only
	             // REORDER_TO_FRONT.
	             intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            
	             // The intent is stored on the owner so the completion notification, and any later
	             // one, opens the installer.
	             owner.contentIntent = PendingIntent.getActivity(owner.context, 0, intent, 0);
	             owner.progressNotification.setLatestEventInfo(owner.context, "下载完成 "+owner.appName+".apk", "下载已经完成:"+owner.progress+"%", owner.contentIntent);
		         owner.notificationManager.notify(Integer.valueOf(owner.adId), owner.progressNotification);
               break;
            }
      }
   }
}
