/*
 * Reports whether the context's active network is connected; the class keeps no state.
 */
package com.evvorio.hydroalarme.vtest.synchronisation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyNetWorkManager {

	/** vrai si le réseau actif est connecté */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, counted as offline.
		return netInfo != null && netInfo.isConnected();
	}
}
