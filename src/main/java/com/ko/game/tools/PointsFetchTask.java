/*
 * Fetches the points balance with QmOs.urlParams and passes any non-null reply to
 * owner.parsePointsResponse; nothing is sent to the notifier on failure.
 */
package com.ko.game.tools;

import android.content.Context;

final class PointsFetchTask implements Runnable {
	
   final QmOs owner;
	
   PointsFetchTask(QmOs owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void run() {
      boolean updatePointsSucceeded = false;
      String response = "";
      if((response = HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", QmOs.urlParams)) != null) {
         updatePointsSucceeded = this.owner.parsePointsResponse(response);
      }
		
      if(!updatePointsSucceeded) {
         QmOs.context.getSharedPreferences("miapiPointsPrefrences", Context.MODE_PRIVATE).getInt("miapiOfferPoints", 0);
      }
   }
}
