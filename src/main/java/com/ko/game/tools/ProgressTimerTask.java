/*
 * Run each second by ApkDownloader's timer. It sends message 0 with progress text ending
 * alternately in two and three dots, and once progress is 100 it cancels the timer and sends
 * message 1 for completion.
 */
package com.ko.game.tools;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	
   final ApkDownloader owner;
	
   ProgressTimerTask(ApkDownloader owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void run() {
      Message msg = new Message();
      msg.what = 0;
      if(this.owner.dotsToggle) {
         this.owner.dotsToggle = false;
         msg.obj = this.owner.progress + "..";
      } else {
         this.owner.dotsToggle = true;
         msg.obj = this.owner.progress + "...";
      }
		
      // Message.obtain(msg) sends a copy, so msg stays free to be changed below.
      this.owner.uiHandler.sendMessage(Message.obtain(msg));
      if(this.owner.progress == 100) {
         // cancel stops later ticks but lets this run finish, so message 1 is sent exactly once.
         this.owner.timer.cancel();
         msg.what = 1;
         this.owner.uiHandler.sendEmptyMessage(1);
      }
   }
}
