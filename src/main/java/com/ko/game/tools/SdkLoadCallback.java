/*
 * A network callback that hands a successful response to Bota.parseConfig and then clears the
 * running flag on PollingRunnable. An error leaves the flag set, so polling continues.
 */
package com.ko.game.tools;

import com.weltanix.net.NetCallback;

final class SdkLoadCallback implements NetCallback {
	
   final PollingRunnable state;
	
   SdkLoadCallback(PollingRunnable state) {
      super();
      this.state = state;
   }
	
   @Override
   public final void onError(Exception err) {

   }
	
   @Override
   public final void onSuccess(String raw) {
      Bota.parseConfig(raw);
      this.state.running = false;
   }
}
