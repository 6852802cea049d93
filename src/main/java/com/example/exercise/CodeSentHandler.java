/*
 * Shows a worker's result text on the handler's own thread, where views and toasts may be touched;
 * the sender must put the text under the bundle key "msg".
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class CodeSentHandler extends Handler {
	final ActivationActivity activity;

	CodeSentHandler(final ActivationActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the loading view and shows the "msg" string from the message bundle as a short toast.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingView.setVisibility(View.GONE);
		String reason = msg.getData().getString("msg");
		Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
	}
}
