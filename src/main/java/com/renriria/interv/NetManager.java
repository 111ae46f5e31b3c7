/*
 * Keeps a static Context and a static networkType for the app. The connectivity receiver refreshes
 * the shared context and sets networkType to Mobile when Wi-Fi is off or not associated; the shown
 * code assigns only Mobile. isNetworkAvailable needs that context to have been set by the
 * constructor or the receiver first.
 */
package com.renriria.interv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.BroadcastReceiver;
import android.content.Intent;

public class NetManager { 
	static Context appContext; 
	
	public static class NetStateReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replacing the shared context here lets isNetworkAvailable work even if the
			// constructor never ran.
			appContext = context; 
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo winfo = wm.getConnectionInfo();
				// A network id of -1 means the Wi-Fi interface is not associated with any network.
				if (!wm.isWifiEnabled() || -1 == winfo.getNetworkId()) {
					networkType = NetworkType.Mobile;
				}
			}
		} 
	}

  public NetManager(Context appC) { 
  	appContext = appC.getApplicationContext(); 
  }
  
  // checks whether a network connection is active
	public static boolean isNetworkAvailable() { 
  	ConnectivityManager connectivity = (ConnectivityManager) 
  			appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  	
		// This is null when there is no default network, so both the null check and isConnected
		// are needed before reporting true.
		NetworkInfo info = connectivity.getActiveNetworkInfo(); 
		if (info != null && info.isConnected()) 
			return true; 
		
		return false; 
	}
	
	// the type of network the device is using
	public static NetworkType networkType = NetworkType.Mobile;
}
