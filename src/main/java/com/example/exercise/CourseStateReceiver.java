/*
 * Marks each listed course in the download activity as downloading or waiting, using two course
 * lists carried in a broadcast, then refreshes the adapter. Courses are matched by URL.
 * registerAction must be called first so the receiver is hooked to the context with the wanted
 * action.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.example.entity.Course;

import java.util.ArrayList;

public class CourseStateReceiver extends BroadcastReceiver {
	final DownFileActivity activity;

	public CourseStateReceiver(DownFileActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	private Context context;

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Same registration rule as the removal receiver: not exported on API 33 and later,
			// plain registration below that.
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DownFileAc", "i receive intetn");
		// 获取所有等待下载和下载中的课程
		ArrayList<Course> waitingCourses = intent.getParcelableArrayListExtra("downCourses");
		// Both "downCourses" and "downingCourses" extras must be present, since the loops below
		// iterate them without a null check.
		ArrayList<Course> downingCourses = intent.getParcelableArrayListExtra("downingCourses");
		//判断这些课程的下载状态
		for (int i = 0; i < activity.courses.size(); i++) {
			// The downing list is applied first and the waiting list second. A course found in
			// both ends with downState 1, not 2. A course in neither keeps whatever state it
			// already had. Each activity course is scanned against both lists, so the cost is
			// courses × (downing + waiting).
			for (Course course : downingCourses) {
				if (course.url.equals(activity.courses.get(i).url)) {
					//设置为正在下载
					activity.courses.get(i).downState = 2;
				}
			}
			for (Course course : waitingCourses) {
				if (course.url.equals(activity.courses.get(i).url)) {
					//设置为等待下载
					activity.courses.get(i).downState = 1;
				}
			}
		}
		// 将正在下载和等待下载的课程集合设置进适配器
		activity.courseAdapter.setCourses(activity.courses);
		// 刷新适配器
		activity.courseAdapter.notifyDataSetChanged();
	}
}
