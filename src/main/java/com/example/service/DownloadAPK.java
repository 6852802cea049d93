/*
 * Downloads a file through the system DownloadManager into the public Downloads directory, with a
 * notification shown during and after the download. Each start reads the "url" extra, enqueues one
 * request and registers a fresh DownloadCompleteReceiver for the download-complete broadcast. A
 * receiver from an earlier start is unregistered first, so only one is registered at a time, and
 * onDestroy unregisters the last one.
 */
package com.example.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

public class DownloadAPK extends Service {
	long downloadId = 0;
	DownloadManager downloadManager;
	DownloadCompleteReceiver completeReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("DownloadAPK", "onBind");
		// Used only as a started service, so binding returns no binder.
		return null;
	}
	@Override
	public void onCreate() {
		Log.i("DownloadAPK", "onCreate");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.i("DownloadAPK", "onDestroy");
		if (completeReceiver != null)
			unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (completeReceiver != null)
			unregisterReceiver(completeReceiver);
		completeReceiver = new DownloadCompleteReceiver(this);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		String url = intent.getExtras().getString("url");
		Uri resource = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "exampleapp/ExampleSchoolPad.apk");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Only the newest download's id is kept; a second start overwrites the first.
		downloadId = downloadManager.enqueue(request);
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(completeReceiver, intentFilter);
	}

}
