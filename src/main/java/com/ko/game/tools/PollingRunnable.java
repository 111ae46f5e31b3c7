/*
 * Runs while running stays true. Each pass asks the owner to load a banner with a callback tied to
 * this runnable, sets waiting, then sleeps 15 seconds before clearing it. An interrupt is only
 * printed, and the loop carries on.
 */
package com.ko.game.tools;

final class PollingRunnable  implements Runnable{
	final Bota owner;
	boolean running;
	boolean waiting;
	PollingRunnable(Bota aThat){
		this.owner=aThat;
		this.running=true;
		this.waiting=false;
	}
    @Override
    public final void run() {
        while (running) {
        	owner.loadBanner(new SdkLoadCallback(PollingRunnable.this));
        	waiting = true;

  	      try
  	      {
  	        if (waiting)
  	        {
  	          Thread.sleep(15000L);
  	          waiting = false;
  	        }else{
  	        	Thread.sleep(2000L);
  	        }
  	        
  	      } catch (InterruptedException e) {
  	        e.printStackTrace();
  	      }
        }
      }

}
