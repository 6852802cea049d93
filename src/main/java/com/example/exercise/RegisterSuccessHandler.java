package com.example.exercise;

import android.os.Handler;
import android.widget.Toast;

class RegisterSuccessHandler extends Handler {
	final RegisterActivity activity;

	RegisterSuccessHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		String message = msg.getData().getString("msg");
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		String userName = activity.userNameEdit.getText().toString().trim();
		String password = activity.passwordEdit.getText().toString().trim();
		// After the toast, the trimmed name and password go to a new NewUserLoginThread. The
		// activity finishes without waiting for that thread.
		NewUserLoginThread loginThread = new NewUserLoginThread(
				activity, activity, userName, password);
		loginThread.start();

		activity.finish();

	}
}
