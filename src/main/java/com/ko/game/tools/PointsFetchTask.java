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
      String reqstUrlOut = "";
      if((reqstUrlOut = HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/get?", QmOs.urlParams)) != null) {
         updatePointsSucceeded = this.owner.parsePointsResponse(reqstUrlOut);
      }
		
      if(!updatePointsSucceeded) {
         QmOs.context.getSharedPreferences("miapiPointsPrefrences", Context.MODE_PRIVATE).getInt("miapiOfferPoints", 0);
      }
   }
}
