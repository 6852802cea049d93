package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Updates the list when the player moves to another course in this class.
 */
class CourseSelectReceiver extends BroadcastReceiver {

	final CourseListActivity activity;
	private Context context;
	
	public CourseSelectReceiver(CourseListActivity courseListActivity,Context oldContext){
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
		String courseId = intent.getStringExtra("courseid");
		int position = intent.getIntExtra("position", 0);
		// A course id, sent by prev/next, names the row to highlight.
		for (int i = 0; courseId != null && i < activity.courses.size(); i++)
			if (courseId.equals(activity.courses.get(i).courseId))
				position = i;
		// The broadcast applies only when its classId matches the first loaded course's, so
		// courses must not be empty.
		if(intent.getStringExtra("classId").equals(activity.courses.get(0).classId)){
			activity.downloadingCourses = activity.getDownloadingCourses();
			activity.filterCourses();
			activity.normalAdapter.setDownloadingCourses(activity.downloadingCourses);
			activity.normalAdapter.setSelectedPosition(position);
			activity.normalAdapter.notifyDataSetChanged();
			// scroll only when the selected item is not on screen
			if(position > activity.courseListView.getFirstVisiblePosition() && position <= activity.courseListView.getFirstVisiblePosition()+activity.courseListView.getChildCount()){
	        	
	        }else{
	        	activity.courseListView.setSelectionFromTop(position, 0);
	        }
		}
	}
}
