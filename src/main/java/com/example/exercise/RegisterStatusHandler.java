/*
 * Handles a registration status message. It toasts the "msg" string from the message's data
 * Bundle, then hides the loading layout and shows the content layout so the form can be used
 * again.
 */
package com.example.exercise;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

class RegisterStatusHandler extends Handler {
	final RegisterActivity activity;

	RegisterStatusHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		Bundle b = msg.getData();
		String message = b.getString("msg");
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
	}
}
