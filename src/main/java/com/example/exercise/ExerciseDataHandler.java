package com.example.exercise;

import android.os.Message;

import java.util.Map;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

/**
 * Sends course, exercise and the chosen answer to AskApi.checkAnswer in the background; the
 * result is not used in handleMessage.
 */
class ExerciseDataHandler extends BackgroundWorker {
	private final int courseId;
	private final int exerciseId;
	private final int answer;
	final ExerciseInterfaceActivity activity;

	ExerciseDataHandler(ExerciseInterfaceActivity activity, int courseId, int exerciseId, int answer) {
		super();
		this.activity = activity;
		this.courseId = courseId;
		this.exerciseId = exerciseId;
		this.answer = answer;
	}
	
	@Override
	public Object doInBackground(Map params) {		
		return AskApi.checkAnswer(courseId,exerciseId,answer);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
