/*
 * Points and offer wall entry point whose context, notifier and user parameters live in static
 * fields shared by every instance. submitPoints and addPoints check the amount, store it as a
 * string and start a background task; parsePointsResponse turns a reply into a stored point total
 * and notifies the listener. openOfferWall launches the wall activity only when the connection's
 * wall flag is set.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class QmOs
{
	static String urlParams;
	String pointsToSubmit;
	public static MiApiNotifier notifier;
	static Context context;
	String pointsToAdd; 
	public QmOs(Context context){
		pointsToAdd = null;
		pointsToSubmit = null;
		QmOs.context = context;
		urlParams = Bota.buildUserParams();
	}
	
	/**
	 * The data field is parsed before the state is checked, so a reply without a valid data object
	 * returns false even when state is success.
	 */
	synchronized boolean parsePointsResponse(String response){
		try{
			JSONObject jsondata = new JSONObject(response);
			String state = jsondata.getString("state");
			JSONObject tmp = new JSONObject(jsondata.getString("data"));
			if(state.equalsIgnoreCase("success")){
				int point = tmp.getInt("point");
				SharedPreferences mpPrefrences=context.getSharedPreferences("miapiPointsPrefrences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = mpPrefrences.edit();
				 edit.putInt("miapiOfferPoints", point);
				 edit.commit();
				 notifier.getUpdatePoints(point);
				 return true;
			}else if(state.equalsIgnoreCase("error")){
				
			}
		}catch(JSONException e){
			Log.i("qm","qmos 1005");
		}
		return false;
	}
	public final void submitPoints(MiApiNotifier notifier, int points)
	    {
		QmOs.notifier = notifier;
		// Zero or negative amounts return before a thread starts, but the notifier is still
		// replaced.
		if(points<=0)return;
		pointsToSubmit = String.valueOf(points);
		new Thread(new PointsAwardTask(this)).start();
	}
	
	public final void addPoints(MiApiNotifier notifier, int points)
	{
		
		QmOs.notifier = notifier;
        if(points<=0)return;   		
		pointsToAdd = String.valueOf(points);
		new Thread(new PointsSpendTask(this)).start();
	}
	public static void openOfferWall(MiApiNotifier notifier){
		QmOs.notifier = notifier;
		Intent miapiIntent = new Intent(context, MiApiActivity.class);
		miapiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		miapiIntent.putExtra("URL_PARAMS", Bota.buildUserParams());
		if(MiApiConnect.wlst){
			context.startActivity(miapiIntent);
		}
	}
	
}
