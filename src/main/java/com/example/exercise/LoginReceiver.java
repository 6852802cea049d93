/*
 * On each broadcast of the registered action, starts a fresh CourseListTask that reloads the
 * user's course list and replaces the activity's courseTask reference.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class LoginReceiver extends BroadcastReceiver {
	private Context context;
	final FirstActivity activity;

	public LoginReceiver(FirstActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Registers on the context passed to the constructor, not on the one handed to onReceive. Each
	 * call adds one filter with one action.
	 */
	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.courseTask = new CourseListTask(activity);
		activity.courseTask.execute(new String[] {
				"http://courses.example/Server/Login.ashx?Act=GetMyCourseList" });
	}
}
