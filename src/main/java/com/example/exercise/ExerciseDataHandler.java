package com.example.exercise;

import android.os.Message;

import java.util.Map;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

/**
 * Sends course, section and page to AskApi.checkAnswer in the background; the result is not used
 * in handleMessage.
 */
class ExerciseDataHandler extends BackgroundWorker {
	private final int courseId;
	private final int sectionId;
	private final int pageId;
	final ExerciseInterfaceActivity activity;

	ExerciseDataHandler(ExerciseInterfaceActivity activity, int courseId, int sectionId, int pageId) {
		super();
		this.activity = activity;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.pageId = pageId;
	}
	
	@Override
	public Object doInBackground(Map commonServerAddresses) {		
		return AskApi.checkAnswer(courseId,sectionId,pageId);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
