/*
 * Loads the downloading courses on a worker thread and posts them, in a bundle under
 * "downCourses", to the activity's handler for display.
 */
package com.example.exercise;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

class LoadCoursesRunnable implements Runnable {
	final DownFileActivity activity;

	LoadCoursesRunnable(DownFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 准备下载课程的数据
		ArrayList downCourses = activity.loadDownloadingCourses();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("downCourses", downCourses);
		msg.setData(bundle);
		// The key "downCourses" is the one the receiving handler reads back, so both must change
		// together.
		activity.handler.sendMessage(msg);
	}
}
