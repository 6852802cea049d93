/*
 * Registers itself on the context passed to the constructor for one action, not exported from API
 * 33 on. On each broadcast it replaces the CourseActivity's courses, netType and buyFlag with the
 * intent's extras. It then selects and shows the course named by "courseid" and refreshes the
 * download button.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

class CourseDataReceiver extends BroadcastReceiver{

	final CourseActivity activity;
	private Context context;
	
	public CourseDataReceiver(CourseActivity activity,Context oldContext){
		super();
		this.activity = activity;
		this.context = oldContext;
	}
	
	/**
	 * Call this once before any broadcast is expected; the receiver registers on the stored
	 * constructor context, not on the activity.
	 */
	public void registerAction(String action){
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			context.registerReceiver(this, filter);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.courses = intent.getParcelableArrayListExtra("courses");
		String courseId = intent.getStringExtra("courseid");
		activity.netType = intent.getIntExtra("netType", 0);
		activity.buyFlag = intent.getStringExtra("buyTF");
		activity.currentIndex = activity.indexOfCourse(courseId);
		activity.adapter.setCourses(activity.courses);
		activity.adapter.notifyDataSetChanged();
		activity.showCourse(activity.currentIndex);
		activity.updateDownButton();
	}
}
