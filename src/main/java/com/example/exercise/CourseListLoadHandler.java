/*
 * Runs when a course list arrives in msg.obj, either from CourseListLoadThread or from
 * CourseListErrorHandler's cached fallback. It clears CommonUtils.classChanged, stores the list,
 * rereads the downloading and downloaded courses and filters. It then builds new normal and edit
 * adapters over the same lists, shows the normal adapter and switches to the content layout.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.adapter.CourseListAdapter;
import com.example.adapter.SelectCourseAdapter;
import com.example.entity.Course;
import com.example.util.CommonUtils;

import java.util.ArrayList;

class CourseListLoadHandler extends Handler {

	final CourseListActivity activity;
	
	CourseListLoadHandler(CourseListActivity courseListActivity){
		this.activity = courseListActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		CommonUtils.classChanged = false;
		activity.courses = (ArrayList<Course>) msg.obj;
		// The download lists are refreshed before filterCourses and before the adapters are built,
		// because both adapters take them.
		activity.downloadingCourses = activity.getDownloadingCourses();
		activity.downloadedCourses = activity.getDownloadedCourses();
		activity.filterCourses();
		activity.normalAdapter = new CourseListAdapter(activity, activity.courses, activity.downloadedCourses, activity.downloadingCourses,-1,activity.viewMode,activity.buyFlag);
		activity.editAdapter = new SelectCourseAdapter(activity.courses, activity.downloadedCourses, activity.downloadingCourses,activity);
		activity.courseListView.setAdapter(activity.normalAdapter);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
	}
}
