/*
 * Click handler for one numbered page button, built with the zero-based question position it
 * opens. It moves currentIndex there, sets the arrow states and icons, and stops audio. It then
 * updates the page label and the next button and shows the question.
 */
package com.example.exercise;

import android.view.View;

public class PageClickListener implements View.OnClickListener {
	final ExerciseActivity activity;
	private int position = 0;

	public PageClickListener(final ExerciseActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * A tap on the page shown does nothing.
	 */
	@Override
	public void onClick(View view) {

		if (activity.currentIndex == position) {
			return;
		}
		activity.currentIndex = position;
		// 设置箭头的隐藏显示
		if (activity.currentIndex == 0) {
			activity.downArrow.setEnabled(true);
			activity.upArrow
					.setBackgroundResource(R.drawable.ex_pgup1_no);
			activity.downArrow
					.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		} else if (activity.currentIndex == 9 | activity.currentIndex == activity.answerTexts.size()) {
			activity.upArrow.setEnabled(true);
			activity.upArrow
					.setBackgroundResource(R.drawable.ex_pgup1_nomal);
			activity.downArrow
					.setBackgroundResource(R.drawable.ex_pgdn_no);
		} else if (1 < activity.currentIndex | activity.currentIndex < 9) {
			activity.upArrow.setEnabled(true);
			activity.downArrow.setEnabled(true);
			activity.upArrow
					.setBackgroundResource(R.drawable.ex_pgup1_nomal);
			activity.downArrow
					.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		}
		// Audio for the previous question stops before the new one is shown.
		activity.audioPlayer.stop();

		String index = (activity.currentIndex + 1) + "";
		// Whatever branch ran above, the page just after the last answered one ends with the down
		// arrow disabled.
		if (Integer.parseInt(index) == activity.answerTexts.size() + 1) {
			activity.downArrow.setEnabled(false);
			activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
		}
		// Answered page buttons are disabled and only the first unanswered one (the last one once
		// all ten are answered) is enabled.
		for (int x = 0; x < activity.answerTexts.size(); x++) {
			activity.exerciseButtons[x].setEnabled(false);
		}
		activity.updateNextButton();
		activity.indexText.setText(index);
		activity.exerciseButtons[Math.min(activity.answerTexts.size(), 9)].setEnabled(true);
		activity.showQuestion(activity.currentIndex);
	}
}
