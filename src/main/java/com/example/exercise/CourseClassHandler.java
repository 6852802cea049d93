/*
 * Switches the course list to another class: it stores classId and className from the message data
 * and shows the name. It then starts CourseListLoadThread for that class, shows the loading layout
 * and hides the content and error layouts.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseClassHandler extends Handler {

	final CourseListActivity activity;
	
	CourseClassHandler(CourseListActivity courseListActivity){
		this.activity = courseListActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.classId = msg.getData().getString("classId");
		activity.className = msg.getData().getString("className");
		activity.classNameView.setText(activity.className);
		new CourseListLoadThread(activity,activity.classId).start();
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.contentLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
	}
}
