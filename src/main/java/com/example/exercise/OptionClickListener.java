/*
 * Handles a tap on an answer option. Without network it only shows a toast, and without a
 * logged-in user it opens login. Otherwise it marks the tapped and correct options, records the
 * answer, locks the option grid and passes the answer to ExerciseDioLogAct for submission.
 */
package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.util.CommonUtils;

/**
 * correctIndex is the position of the correct option. Answering needs network and a logged-in
 * user.
 */
class OptionClickListener implements AdapterView.OnItemClickListener {
	final ExerciseActivity activity;
	private final int correctIndex;

	OptionClickListener(final ExerciseActivity activity, int correctIndex) {
		this.activity = activity;
		this.correctIndex = correctIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ExerciseActivity.isNetworkAvailable(activity)) {
			if (CommonUtils.currentUser == null) {
				MainActivity.instance.openLogin();
				activity.showToast("请先登录再答题!!!");
			} else {
				// getChildAt indexes the grid's current child views. This lookup lines up with
				// position only when the first option is the first child.
				LinearLayout chosenRow = (LinearLayout) activity.gridView.getChildAt(position);
				RadioButton choice = (RadioButton) chosenRow
						.findViewById(R.id.tx_rb);
				if (correctIndex == position) {
					choice
							.setButtonDrawable(R.drawable.choose_checkbox_ture_do);

					activity.doImage.setVisibility(View.VISIBLE);
					activity.markCorrect();

				} else {
					choice
							.setButtonDrawable(R.drawable.choose_radio_press);
					activity.errorImage.setVisibility(View.VISIBLE);
					LinearLayout rightOption = (LinearLayout) activity.gridView
							.getChildAt(correctIndex);
					RadioButton rightChoice = (RadioButton) rightOption
							.findViewById(R.id.tx_rb);
					rightChoice
							.setButtonDrawable(R.drawable.choose_checkbox_ture);
					activity.markWrong();
				}
				activity.gridView.setEnabled(false);
				activity.hintText.setVisibility(View.VISIBLE);
				activity.exerciseButtons[activity.currentIndex].setEnabled(true);
				// The answer is stored as the option's position in text, appended in answer order,
				// so answerTexts.size() counts the answered questions.
				activity.answerTexts.add(position + "");

				ExerciseDioLogAct.dialogInstance
						.submitAnswer(activity.loadedCourseId, activity.exId,position);
			}
		} else {
			activity.showToast("请检查网络状态");
		}
	}
}
