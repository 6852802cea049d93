/*
 * Switches DownfinishListActivity to another download directory. Each broadcast for the registered
 * action supplies dirName and absolutePath. The course list is reloaded from that path with
 * loadCourses, the title text shows the directory name, and a fresh CourseSimpleAdapter with no
 * selected row (-1) is attached to the list.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.example.adapter.CourseSimpleAdapter;

class DirectoryChangeReceiver extends BroadcastReceiver{

	final DownfinishListActivity activity;
	private Context context;
	
	public DirectoryChangeReceiver(final DownfinishListActivity activity,Context context){
		super();
		this.activity = activity;
		this.context = context;
	}

	public void registerAction(String action){  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(action);  
        // The flag form of registerReceiver exists from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED
        // keeps broadcasts sent by other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
	 }
	@Override
	public void onReceive(Context context, Intent intent) { 
		activity.dirName = intent.getStringExtra("dirName");
		activity.absolutePath = intent.getStringExtra("absolutePath");
		activity.courses.clear();
		activity.courses = activity.loadCourses(activity.absolutePath);
		activity.finishTextView.setText(activity.dirName);
		activity.downFinishAdapter = new CourseSimpleAdapter(activity,activity.courses,-1);
		activity.downfileListView.setAdapter(activity.downFinishAdapter);
	}
	  
}
