/*
 * Reloads the current class's course list whenever the registered broadcast arrives. It starts
 * CourseListLoadThread with the activity's classId and switches to the loading layout.
 * Registration goes to the context given at construction, and from API 33 the receiver is not
 * exported.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

class CourseRefreshReceiver extends BroadcastReceiver {

	final CourseListActivity activity;
	private Context context;
	
	public CourseRefreshReceiver(CourseListActivity courseListActivity,Context oldContext){
		super();
		this.activity = courseListActivity;
		this.context = oldContext;
	}
	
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
		new CourseListLoadThread(activity,activity.classId).start();
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.contentLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
	}
}
