/*
 * Receives the parsed course list on the handler's thread and stores it in the activity. It also
 * passes the list to MainActivity.instance, draws the course grids and switches the layout to
 * state 1.
 */
package com.example.exercise;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.example.entity.FileInfo;

@SuppressLint("HandlerLeak")
class CourseListHandler extends Handler {
	final FirstActivity activity;

	CourseListHandler(FirstActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.courseGroups = (List<FileInfo>) msg.obj;
		MainActivity.instance.setItemList(activity.courseGroups);
		activity.showCourseGrids();
		activity.setLayoutState(1);
	}
}
