/*
 * Posted by ApkDownloader.run through the downloader's Handler to show a long toast with a fixed
 * start message.
 */
package com.ko.game.tools;

import android.widget.Toast;

final class StartToastTask implements Runnable {
	
   final ApkDownloader owner;
	
   StartToastTask(ApkDownloader owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void run() {
     Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
   }
	
}
