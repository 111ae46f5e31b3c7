/*
 * Sends owner.pointsToAdd as point to the spend endpoint. Only a null reply calls
 * getUpdatePointsFailed; the result of parsePointsResponse is ignored.
 */
package com.ko.game.tools;

final class PointsSpendTask implements Runnable {
	
   final QmOs owner;
	
   PointsSpendTask(QmOs owner) {
      super();
      this.owner = owner;
   }
	
   @Override
   public final void run() {
      String requestParamsOut = QmOs.urlParams + "&point=" + this.owner.pointsToAdd + "&";
      String response = "";
      if((response = HttpHelper.requestUrl("http://wal.sdkhost.example/api/sdk/wallboard/point/spend?", requestParamsOut)) != null) {
         this.owner.parsePointsResponse(response);
      }else{
    	  QmOs.notifier.getUpdatePointsFailed("处理积分失败,请检查网络,确保积分足够消耗");
      }
      
   }
}
