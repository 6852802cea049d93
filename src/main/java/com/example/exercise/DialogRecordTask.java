/*
 * Background worker that returns AskApi.checkAnswer for the class, course and position fixed at
 * construction. handleMessage ignores the result, so nothing on the activity changes afterwards.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class DialogRecordTask extends BackgroundWorker {
	final ExerciseDioLogAct activity;
	private final int classId;
	private final int courseId;
	private final int position;

	DialogRecordTask(final ExerciseDioLogAct activity, int classId, int courseId, int position) {
		this.activity = activity;
		this.classId = classId;
		this.courseId = courseId;
		this.position = position;
	}

	@Override
	public Object doInBackground(
			@SuppressWarnings("rawtypes") Map args) {
		return AskApi.checkAnswer(classId, courseId, position);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
