/*
 * Runs RefreshHelper.pauseSecond in the background, then moves the exercise screen on by one
 * question. If the tenth question (index 9) is shown, it calls onLastQuestion instead.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.RefreshHelper;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class NextQuestionTask extends BackgroundWorker {
	final ExerciseActivity activity;

	NextQuestionTask(final ExerciseActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground(
			@SuppressWarnings("rawtypes") Map args) {
		return RefreshHelper.pauseSecond();
	}

	@Override
	public void handleMessage(Message msg) {

		if (activity.currentIndex < 9) {
			activity.currentIndex++;
			activity.showQuestion(activity.currentIndex);
			String index = (activity.currentIndex + 1) + "";
			if (Integer.parseInt(index) == activity.answerTexts.size() + 1) {
				activity.downArrow.setEnabled(false);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
			}
			activity.upArrow.setEnabled(true);
			activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
			activity.indexText.setText(index);
			// Page buttons for every answered question become enabled, and later ones keep their
			// state. Example: three answers enable buttons 0 to 2.
			for (int x = 0; x < activity.answerTexts.size(); x++) {
				activity.exerciseButtons[x].setEnabled(true);
			}
		} else {
			activity.onLastQuestion();
		}
	}
}
