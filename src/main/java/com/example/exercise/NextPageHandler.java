/*
 * Advances to the next exercise once RefreshHelper.pauseSecond returns in the background. Indexes
 * run from 0 to 9, and from index 9 the last page is shown instead.
 */
package com.example.exercise;

import android.os.Message;

import java.util.Map;

import com.example.api.RefreshHelper;
import com.example.entity.BackgroundWorker;

class NextPageHandler extends BackgroundWorker {
	final ExerciseInterfaceActivity activity;

	NextPageHandler(ExerciseInterfaceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public Object doInBackground(Map params) {
		return RefreshHelper.pauseSecond();
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.currentIndex < 9) {
			activity.currentIndex++;
			activity.selectExercise(activity.currentIndex);
			int currentNumber = activity.currentIndex + 1;

			// The down arrow stops at the first unanswered question. With 3 answers, moving to
			// index 3 gives currentNumber 4 = 3 + 1, so the arrow is disabled.
			if (currentNumber == (activity.answeredValues.size() + 1)) { // 达到了箭头的下边界
				activity.downArrow.setEnabled(false);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
			}
			activity.upArrow.setEnabled(true);
			activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
			activity.questionNumberView.setText("" + currentNumber);

			for (int i = 0; i < activity.answeredValues.size(); i++) { // 设置所有已经答题的按钮为可用状态
				activity.exerciseButtons[i].setEnabled(true);
			}
		} else {
			activity.showLastPage();
		}
	}
}
