/*
 * Ignores the message's contents: any message, such as PhoneVerifyThread's empty what=1, starts
 * one CourseActivateThread.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;

/**
 * 手机验证码验证通过后, 激活所选课程 (the loading view stays up until the reply).
 */
class PhoneCodeHandler extends Handler {
	final ActivationActivity activity;

	PhoneCodeHandler(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		new CourseActivateThread(activity).start();
	}
}
