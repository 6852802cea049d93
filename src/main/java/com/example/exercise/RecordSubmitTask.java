/*
 * Background worker that returns AskApi.checkAnswer for the class, course and chapter id fixed at
 * construction. handleMessage does nothing with the result, so the activity is not updated
 * afterwards.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class RecordSubmitTask extends BackgroundWorker {
	final ExerciseActivity activity;
	private final int classId;
	private final int courseId;
	private final int chapterId;

	RecordSubmitTask(final ExerciseActivity activity, int classId, int courseId, int chapterId) {
		this.activity = activity;
		this.classId = classId;
		this.courseId = courseId;
		this.chapterId = chapterId;
	}

	@Override
	public Object doInBackground(
			@SuppressWarnings("rawtypes") Map args) {
		return AskApi.checkAnswer(classId, courseId, chapterId);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
