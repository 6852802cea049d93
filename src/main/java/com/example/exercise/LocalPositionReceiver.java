/*
 * Highlights a row of DownfinishListActivity's finished list when a broadcast names a position and
 * a class id. The row is selected and the list redrawn only if the class id equals that of the
 * first loaded course, so broadcasts for another class change nothing.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

class LocalPositionReceiver extends BroadcastReceiver{
	final DownfinishListActivity activity;
	private Context context;
	
	public LocalPositionReceiver(final  DownfinishListActivity activity,Context context){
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
		Log.d("DownfinishAcitivity", "receiverLocalPosition");
		int position = intent.getIntExtra("position",0);
		String classId = intent.getStringExtra("classId");
			// courses must hold at least one item and the intent must carry classId, or this line
			// throws.
			if(classId.equals(activity.courses.get(0).classId)){
			activity.downFinishAdapter.setSelectedPosition(position);
			activity.downFinishAdapter.notifyDataSetChanged();		
		}
	}
	  
}
