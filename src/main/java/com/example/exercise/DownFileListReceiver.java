/*
 * On each broadcast for its registered action, asks DownFileActivity for the courses still
 * downloading. It hands them to the activity's handler as a parcelable list under "downCourses" in
 * a Message's data bundle. The handler, not the receiver, updates the screen.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.example.entity.Course;

import java.util.ArrayList;

public class DownFileListReceiver extends BroadcastReceiver{
	final DownFileActivity activity;
	private Context context;
	
	public DownFileListReceiver(final DownFileActivity activity,Context context){
		super();
		this.activity = activity;
		this.context = context;
	}
	
	public void registerAction(String action){  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(action);  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
	 }
	@Override
	public void onReceive(final Context context, Intent intent) { 
		ArrayList<Course> downingList = activity.loadDownloadingCourses();
		// The Message has no what or obj set, so the handler must read the list from getData().
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("downCourses", downingList);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}
	  
}
