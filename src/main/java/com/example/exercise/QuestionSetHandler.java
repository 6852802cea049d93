/*
 * Loads the exercises of one section in the background and sets up the exercise screen from them.
 * An empty result shows the main layout without the page bar. Otherwise the answer lists are
 * recreated and the first exercise decides the case. An empty title or answer shows the no-data
 * layout, while real data is stored in exerciseData, the chosen button is highlighted and
 * restoreProgress rebuilds the state.
 */
package com.example.exercise;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.example.api.ExamListLoader;
import com.example.entity.BackgroundWorker;

class QuestionSetHandler extends BackgroundWorker {
	private final int courseId;
	private final int sectionId;
	private final int buttonIndex;
	final ExerciseInterfaceActivity activity;

	QuestionSetHandler(ExerciseInterfaceActivity activity, int courseId, int sectionId, int buttonIndex) {
		super();
		this.activity = activity;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.buttonIndex = buttonIndex;
	}

	@Override
	public Object doInBackground(Map params) {
		return ExamListLoader.loadExams(courseId, sectionId);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList<HashMap<String, Object>> list = null;
		list = (ArrayList<HashMap<String, Object>>) msg.obj;
		if (list.size() == 0) {
			activity.showMainLayout();
			activity.pageLayout.setVisibility(View.GONE);
		} else if (list.size() > 0) {
			// The four answer lists are replaced before the title check, so earlier answers are
			// dropped even when the chapter turns out to have no exercises.
			activity.answeredValues = new ArrayList<String>();
			activity.answerMaps = new ArrayList<Map<String, Object>>();
			activity.answeredIndexes = new ArrayList<Integer>();
			activity.resultMaps = new ArrayList<Map<String, Object>>();
			// Both values are cast to String, and both equals calls run because | does not
			// short-circuit. A missing key gives null and a NullPointerException.
			String title = (String) list.get(0).get("title");
			String answer = (String) list.get(0).get("答案");
			if (title.equals("") | answer.equals("")) {
				activity.showToast("本章节暂无习题");
				activity.showMainLayout();
				activity.mainLayout.setVisibility(View.GONE);
				activity.pageLayout.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.VISIBLE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
			} else {
				activity.enableChapters();
				activity.disableButtons();

				activity.pageLayout.setVisibility(View.GONE);
				activity.mainLayout.setVisibility(View.GONE);
				activity.endFaceLayout.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.VISIBLE);
				activity.noDataLayout.setVisibility(View.GONE);

				activity.exerciseData = list;

				activity.clearFlowers();
				activity.showFinished();

				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);

				// buttonIndex must be a valid index into exerciseButtons.
				activity.exerciseButtons[buttonIndex].setTextColor(Color.WHITE);
				activity.exerciseButtons[buttonIndex]
						.setBackgroundResource(R.drawable.ex_button_click);
				activity.restoreProgress(list);
			}

		}
	}
}
