package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class CourseListErrorHandler extends Handler {

	final CourseListActivity activity;
	
	CourseListErrorHandler(CourseListActivity courseListActivity){
		this.activity = courseListActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String errorMsg = msg.getData().getString("errorMsg");
		int type = msg.getData().getInt("type", 0);
		// The load thread sends type 1 when the request fails or the network is down.
		if(type == 1){
			// fall back to the cached course list of this class
			String value = activity.preferences.getString(activity.classId, "");
			if(value != null && !value.equals("")){
				activity.parseCourseList(value);
				// The cached list goes through loadHandler, so it is shown the same way as a
				// live load.
				Message message = new Message();
				message.obj = activity.courses;
				activity.loadHandler.sendMessage(message);
			}else{
				activity.loadingLayout.setVisibility(View.GONE);
				activity.contentLayout.setVisibility(View.GONE);
				activity.errorLayout.setVisibility(View.VISIBLE);
			}
		}else{
			activity.loadingLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
