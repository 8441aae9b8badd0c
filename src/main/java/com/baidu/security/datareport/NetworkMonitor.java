/*
 * Singleton broadcast receiver that tracks whether a network is connected. register subscribes to
 * connectivity broadcasts and reads the state at once, and each later broadcast recomputes two
 * flags. Reads and updates are synchronized on the instance, so a reader on another thread sees
 * both flags from the same update.
 */
package com.baidu.security.datareport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkMonitor extends BroadcastReceiver {
	//0 = WiFi/WiMAX/Ethernet,	1 = mobile
	private boolean[] connected = new boolean[2];
	/**
	 * Created eagerly at class load; every caller shares this one receiver and its flags.
	 */
	private static NetworkMonitor instance = new NetworkMonitor();
	
	private NetworkMonitor() {
		
	}
	
	public static NetworkMonitor getInstance() {
		return instance;
	}
	
	private synchronized void updateNetworkState(Context context) {
		// Both flags are cleared first so that a network which dropped since the last update is no
		// longer reported as connected.
		connected[0] = false;
		connected[1] = false;
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectMgr) {
			NetworkInfo[] info = connectMgr.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				switch(info[i].getType()) {
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_WIMAX:
					case ConnectivityManager.TYPE_ETHERNET:
						// A group's flag becomes true if any network in that group is connected;
						// further connected networks in the same group just set it again.
						if (NetworkInfo.State.CONNECTED == info[i].getState()) {
							connected[0] = true;
						}
						break;
					
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
						if (NetworkInfo.State.CONNECTED == info[i].getState()) {
							connected[1] = true;
						}
						break;
					
					default:
						break;
				}
			}
		}
	}
	
	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
        // Reads the current state right away, because no broadcast may arrive until connectivity
        // changes.
        updateNetworkState(context);
	}
	
	public void unregister(Context context) {
		// Must follow a matching register on the same context, or the platform throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}
	
	public synchronized boolean isConnected() {
		return connected[0] || connected[1];
	}
	
	public synchronized boolean isWifiConnected() {
		return connected[0];
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action that reaches this receiver is ignored.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            updateNetworkState(context);
        }
	}
}
