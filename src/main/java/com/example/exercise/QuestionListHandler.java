/*
 * Loads the chapter list for pageId in the background, then on the UI thread replaces the loading
 * panel with the chapter list.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.example.api.CourseListLoader;
import com.example.entity.BackgroundWorker;

class QuestionListHandler extends BackgroundWorker {
	private final int pageId;
	final ExerciseInterfaceActivity activity;

	QuestionListHandler(ExerciseInterfaceActivity activity, int pageId) {
		super();
		this.activity = activity;
		this.pageId = pageId;
	}
	
	@Override
	public Object doInBackground(Map params) {
		return CourseListLoader.loadCourses(pageId);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList<HashMap<String, Object>> list2 = null;
		list2 = (ArrayList<HashMap<String, Object>>) msg.obj;

		// Only a non-empty list stops the animation and shows the chapters. An empty list leaves
		// the view as it was.
		if (list2.size()>0) {
			activity.loadingAnimation.stop();
			activity.chapterPanel.setVisibility(View.GONE);
			activity.chaptersList.setVisibility(View.VISIBLE);
			activity.setChapterAdapter(list2);
		} else {
			if (list2.size()==0) {
			}
		}
	}
}
