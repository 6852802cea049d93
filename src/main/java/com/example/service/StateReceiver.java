/*
 * Answers the action it is registered for by broadcasting "receiverSendState", with the service's
 * waitingCourses as "downCourses" and downloadingCourses as "downingCourses". registerAction binds
 * it to the given context. From TIRAMISU on it is registered as not exported, so other apps cannot
 * deliver to it. DownloadService unregisters it in onDestroy.
 */
package com.example.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class StateReceiver extends BroadcastReceiver {
	final DownloadService service;
	private Context context;
	public StateReceiver(DownloadService service, Context context) {
		this.service=service;
		this.context=context;
	}
	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DownloadService", "sendState......");
		Intent intent2 = new Intent();
		intent2.setAction("receiverSendState");

		intent2.putExtra("downCourses", service.waitingCourses); 
		intent2.putExtra("downingCourses", service.downloadingCourses); 

		service.sendBroadcast(intent2);
	}

}
