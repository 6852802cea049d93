/*
 * Hides the activation activity's loading view when a message arrives, then shows a short toast
 * with the string stored under the "msg" key of the message's data bundle.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ActivationHandler extends Handler {
	final ActivationActivity activity;

	ActivationHandler(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingView.setVisibility(View.GONE);
		String feedBack = msg.getData().getString("msg");
		Toast.makeText(activity, feedBack, Toast.LENGTH_SHORT).show();
	}
}
