/*
 * Keeps a network-availability flag: each connectivity broadcast recomputes it from the Wi-Fi and
 * mobile states and stores it in a static field read through getIsConnected.
 */
package co.telvefen.shootnlearn.words.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityBradcastReceiver extends BroadcastReceiver {

	/**
	 * Stays false until the first broadcast or a setIsConnected call.
	 */
	private static boolean isConnected = false;

	@Override
	public void onReceive( Context context, Intent intent )
	{
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A network still connecting counts as connected; each info is null-checked since either
		// type may be absent.
		setIsConnected((wifi != null && wifi.isConnectedOrConnecting())
				|| (mobile != null && mobile.isConnectedOrConnecting()));
	}
	
	public static boolean getIsConnected(){
		return isConnected;
	}

	public static void setIsConnected(boolean isConnected) {
		ConnectivityBradcastReceiver.isConnected = isConnected;
	}

}
