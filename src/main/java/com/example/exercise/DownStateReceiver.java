/*
 * Keeps DownFileActivity's download states in step with broadcasts. Each intent names a download
 * URL and a new state, and every course whose url equals that URL takes the state. The adapter is
 * then handed the list again and redrawn.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class DownStateReceiver extends BroadcastReceiver{
	final DownFileActivity activity;
	private Context context;
	public DownStateReceiver(final DownFileActivity activity,Context context){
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
	public void onReceive(Context context, Intent intent) { 
		final String downUrl = intent.getStringExtra("downUrl");
	    // A missing downState extra reads as 0.
	    final int downState = intent.getIntExtra("downState",0);
	    for(int i=0;i<activity.courses.size();i++){
	    	// equals is called on the course's url, so a course with a null url throws. A null
	    	// downUrl matches nothing.
	    	if(activity.courses.get(i).url.equals(downUrl)){
	    		activity.courses.get(i).downState = downState;
	    	}
	    }
	    activity.courseAdapter.setCourses(activity.courses);
	    activity.courseAdapter.notifyDataSetChanged();
	 }	  
}
