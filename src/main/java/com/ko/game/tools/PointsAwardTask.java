/*
 * Sends owner.pointsToSubmit as the point parameter to the award endpoint, appended to
 * QmOs.urlParams, and lets QmOs parse the reply. A null reply or a false parse result triggers
 * QmOs.notifier.getUpdatePointsFailed.
 */
package com.ko.game.tools;

final class PointsAwardTask implements Runnable {
	
   final QmOs owner;
	
   PointsAwardTask(QmOs owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void run() {
      boolean updatePointsSucceeded = false;
      String requestParamsOut = QmOs.urlParams + "&point=" + owner.pointsToSubmit + "&";
      String response = "";
      if((response = HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/award?", requestParamsOut)) != null) {
         updatePointsSucceeded = this.owner.parsePointsResponse(response);
      }
		
      if(!updatePointsSucceeded) {
         QmOs.notifier.getUpdatePointsFailed("Failed to retrieve points from server");
      }
   }
}
