package com.example.exercise;

import android.view.View;

/**
 * Jumps to exercise button page (a 0-based question index). Tapping the button of the question
 * shown does nothing.
 */
public class PageTabClickListener implements View.OnClickListener {
	final ExerciseInterfaceActivity activity;

	public PageTabClickListener(ExerciseInterfaceActivity activity, int page) {
		this.activity = activity;
		this.page = 0;
		this.page = page;
	}
	
	// 练习按钮的index
	private int page;

	@Override
	public void onClick(View view) {
		if (activity.currentIndex != page) { // 是不是不同按钮
			activity.currentIndex = page;
			if (activity.currentIndex == 0) {
				activity.downArrow.setEnabled(true);
				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
			} else if ((activity.currentIndex == 9)
					| (activity.currentIndex == activity.answeredValues.size())) {
				activity.upArrow.setEnabled(true);
				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
			} else if ((activity.currentIndex > 1)
					| (activity.currentIndex < 9)) {
				activity.upArrow.setEnabled(true);
				activity.downArrow.setEnabled(true);
				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
			}

			activity.audioPlayer.stop();
			int totalAnsweredNumber = activity.answeredValues.size();
			int currentNumber = activity.currentIndex + 1;
			// Down is disabled at the first unanswered question, e.g. index 2 when 2 answers
			// exist.
			if (currentNumber == totalAnsweredNumber + 1) { // 达到了箭头的下边界
				activity.downArrow.setEnabled(false);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
			}
			// The answered buttons are disabled; the button at answeredValues.size() (the last one
			// once all ten are answered) is then re-enabled.
			for (int i = 0; i < activity.answeredValues.size(); i++) { // 设置所有已经答题的按钮为不可用状态
				activity.exerciseButtons[i].setEnabled(false);
			}
			activity.updateNextButton();
			activity.questionNumberView.setText("" + currentNumber);// 更新页码

			activity.exerciseButtons[Math.min(activity.answeredValues.size(), 9)]
					.setEnabled(true); // 设置当前按钮为可用
			activity.selectExercise(activity.currentIndex); // 切换到该按钮
		}
	}
}
