/*
 * Fetches the question list for a class and course with ExamListLoader.loadExams, then lays out
 * the exercise screen in handleMessage. An empty list hides paging. If the first item's title or
 * 答案 value is empty, the no-data layout is shown. Otherwise the answer lists start empty,
 * exercises takes the list, the page button at position is highlighted and restoreAnswers receives
 * the list.
 */
package com.example.exercise;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.example.api.ExamListLoader;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class LoadQuestionsTask extends BackgroundWorker {
	final ExerciseActivity activity;
	private final int classId;
	private final int courseId;
	private final int position;

	LoadQuestionsTask(final ExerciseActivity activity, int classId, int courseId, int position) {
		this.activity = activity;
		this.classId = classId;
		this.courseId = courseId;
		this.position = position;
	}

	@Override
	public Object doInBackground(
			@SuppressWarnings("rawtypes") Map args) {
		return ExamListLoader.loadExams(classId, courseId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		// msg.obj must be the list of question maps; a null obj throws at size().
		ArrayList<HashMap<String, Object>> examList = (ArrayList<HashMap<String, Object>>) msg.obj;
		if (examList.size() == 0) {
			activity.resetLayout();
			activity.pageLayout.setVisibility(View.GONE);
		} else if (examList.size() > 0) {
			activity.answerTexts = new ArrayList<String>();
			((ExerciseActivity) activity).answerMaps = new ArrayList<>();
			activity.answeredIndexes = new ArrayList<>();
			activity.resultMaps = new ArrayList<>();
			String cix = (String) examList.get(0).get("title");
			String r = (String) examList.get(0).get("答案");
			// The non-short-circuit | evaluates both equals calls, so the first item's title and
			// 答案 values must both be non-null Strings. An empty value in either means the chapter
			// has no exercises.
			if (cix.equals("") | r.equals("")) {
				activity.showToast("本章节暂无习题");
				activity.resetLayout();
				activity.contentLayout.setVisibility(View.GONE);
				activity.pageLayout.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.VISIBLE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
			} else {
				activity.disableAnswers();
				activity.pageLayout.setVisibility(View.GONE);
				activity.contentLayout.setVisibility(View.GONE);
				activity.endFaceLayout.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.VISIBLE);
				activity.noDataLayout.setVisibility(View.GONE);

				activity.exercises = examList;
				activity.clearFlowers();
				activity.disableUnanswered();
				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				// position indexes exerciseButtons, so it must be within that array.
				activity.exerciseButtons[position].setTextColor(Color.WHITE);
				activity.exerciseButtons[position].setBackgroundResource(R.drawable.ex_button_click);
				activity.restoreAnswers(examList);
			}
		}
	}
}
