/*
 * Handles error messages for LoginActivity: shows the form again, hides the loading view and
 * toasts the bundle's "msg" text.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

//登录登录错误处理事件
class LoginErrorHandler extends Handler {
	LoginErrorHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String errStr = msg.getData().getString("msg");
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		Toast.makeText(activity, errStr, Toast.LENGTH_SHORT).show();
	}

	final LoginActivity activity;
}
