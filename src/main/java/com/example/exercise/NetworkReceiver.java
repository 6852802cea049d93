/*
 * Shows the connection type as a toast whenever a registered broadcast arrives, then broadcasts
 * "refreshAction" through MainActivity. registerAction must be called with an action first; it
 * registers this receiver through the stored context.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

//广播
class NetworkReceiver extends BroadcastReceiver {
	public NetworkReceiver(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = conn
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conn
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Mobile info can be null, for example on a device without mobile data; then only Wi-Fi
		// decides.
		if (mobNetInfo != null) {
			if (!mobNetInfo.isConnected() && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				Toast.makeText(context, "网络未连接!", Toast.LENGTH_LONG).show();
			} else {
				// Mobile is reported when both mobile and Wi-Fi are connected.
				if (mobNetInfo.isConnected()) {
					Toast.makeText(context, "网络为3G网络!", Toast.LENGTH_LONG).show();
				} else {
					// Reached only when the first test failed with mobile down, so Wi-Fi is
					// connected here and wifiNetInfo is non-null.
					if (wifiNetInfo.isConnected()) {
						Toast.makeText(context, "网络为Wifi网络!", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		} else {
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				Toast.makeText(context, "网络为Wifi网络!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "网络未连接!", Toast.LENGTH_LONG).show();
			}
		}

		// Sent for every broadcast, whether connected or not.
		Intent mIntent = new Intent();
		mIntent.setAction("refreshAction");
		activity.sendBroadcast(mIntent);
	}

	final MainActivity activity;
	private Context context;
}
