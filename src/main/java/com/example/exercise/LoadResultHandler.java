/*
 * Shows the failure text from DataSyncThread's bundle as a toast and chooses what the screen shows
 * next.
 */
package com.example.exercise;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

@SuppressWarnings("unused")
@SuppressLint("HandlerLeak")
class LoadResultHandler extends Handler {
	final FirstActivity activity;

	LoadResultHandler(FirstActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int type = msg.getData().getInt("type");
		String message = msg.getData().getString("msg");
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		// For type 1, the network failure, the list cached under "main" is parsed and shown if
		// present. Type 0 goes straight to layout state 2, and any other type only shows the
		// toast.
		if (type == 1) {
			String courses = activity.preferences.getString("main", "");
			if (courses.equals("")) {
				Toast.makeText(activity, "未检测到本地数据！", Toast.LENGTH_SHORT)
						.show();
				activity.setLayoutState(2);
			} else {
				activity.parseCourseList(courses);
				activity.showCourseGrids();
				activity.setLayoutState(1);
			}
		} else if (type == 0) {
			activity.setLayoutState(2);
		}

	}
}
