/*
 * Handles a tap on an answer option in exerciseGrid. It requires network and a logged-in user,
 * then marks the chosen row right or wrong by swapping the RadioButton drawable. It then locks the
 * grid, unlocks that question's button, records the choice and sends it with submitAnswer.
 */
package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.util.CommonUtils;

/**
 * correctIndex is the index of the correct option in exerciseGrid.
 */
class InterfaceOptionClickListener implements AdapterView.OnItemClickListener {
	final ExerciseInterfaceActivity activity;
	private final int correctIndex;

	InterfaceOptionClickListener(ExerciseInterfaceActivity activity, int correctIndex) {
		this.activity = activity;
		this.correctIndex = correctIndex;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// Without network or a logged-in user, nothing is marked or recorded.
		if (ExerciseInterfaceActivity.isNetworkAvailable(activity)) {
			// A missing user is sent to login and the question stays open to answer afterwards.
			if (CommonUtils.currentUser == null) {
				MainActivity.instance.openLogin(); // 跳转至登录页面
				activity.showToast("请先登录再答题!!!");
				return;
			}
			// getChildAt indexes the grid's current child views, so position maps to an option row
			// only while all options are shown at once.
			LinearLayout chosenRow = (LinearLayout) activity.exerciseGrid.getChildAt(position); // 用户选择的
			RadioButton choice = (RadioButton) chosenRow.findViewById(R.id.tx_rb);

			if (correctIndex == position) { // 如果选择的就是正确选项
				choice.setButtonDrawable(R.drawable.choose_checkbox_ture_do);
				activity.doneImage.setVisibility(View.VISIBLE);
				activity.markCorrect();
			} else { // 如果选择的是错误的选项
				// A wrong pick marks the chosen row and also reveals the correct row.
				choice.setButtonDrawable(R.drawable.choose_radio_press);
				activity.errorImage.setVisibility(View.VISIBLE);
				LinearLayout rightOption = (LinearLayout) activity.exerciseGrid
						.getChildAt(correctIndex);

				RadioButton rightChoice = (RadioButton) rightOption
						.findViewById(R.id.tx_rb);

				rightChoice.setButtonDrawable(R.drawable.choose_checkbox_ture);
				activity.markWrong();
			}
			// Disabling the grid lets each question be answered once.
			activity.exerciseGrid.setEnabled(false);
			activity.hintView.setVisibility(View.VISIBLE);
			// Enabling the button at currentIndex lets this answered question be reached again
			// from the button row.
			activity.exerciseButtons[activity.currentIndex].setEnabled(true); // 设置选择答案按钮为可用状态
					// After this append, answeredValues.size() is the number answered, which the
					// arrows use as their reachable bound.
					activity.answeredValues.add("" + position);
					// The grid position is sent as the answer, and loadedCourseId rather than
					// courseId names the chapter.
					activity.submitAnswer(activity.loadedCourseId, activity.exerciseId, position);
		} else {
			activity.showToast("请检查网络状态");
		}
	}
}
