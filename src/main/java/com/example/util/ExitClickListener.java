/*
 * Positive-button handler for the exit dialog: it stops DownloadService, finishes the activity
 * held in MainActivity.instance and then kills the current process, in that order.
 */
package com.example.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.exercise.MainActivity;
import com.example.service.DownloadService;

class ExitClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	ExitClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.stopService(new Intent(context, DownloadService.class));
		MainActivity.instance.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
