package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.util.CommonUtils;

/**
 * selectedIndex is the position of the correct option. Answering needs network and a logged-in
 * user.
 */
class OptionClickListener implements AdapterView.OnItemClickListener {
	final ExerciseActivity activity;
	private final int selectedIndex;

	OptionClickListener(final ExerciseActivity activity, int selectedIndex) {
		this.activity = activity;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ExerciseActivity.isNetworkAvailable(activity)) {
			if (CommonUtils.currentUser == null) {
				MainActivity.instance.openLogin();
				activity.showToast("请先登录再答题!!!");
			} else {
				LinearLayout linearLayout2 = (LinearLayout) activity.gridView.getChildAt(position);
				RadioButton radioButton2 = (RadioButton) linearLayout2
						.findViewById(R.id.tx_rb);
				// Right answers mark only the chosen row. Wrong answers mark the chosen row and
				// the correct one.
				if (selectedIndex == position) {
					radioButton2
							.setButtonDrawable(R.drawable.choose_checkbox_ture_do);

					activity.doImage.setVisibility(View.VISIBLE);
					activity.markCorrect();

				} else {
					radioButton2
							.setButtonDrawable(R.drawable.choose_radio_press);
					activity.errorImage.setVisibility(View.VISIBLE);
					LinearLayout linearLayout1 = (LinearLayout) activity.gridView
							.getChildAt(selectedIndex);
					RadioButton radioButton1 = (RadioButton) linearLayout1
							.findViewById(R.id.tx_rb);
					radioButton1
							.setButtonDrawable(R.drawable.choose_checkbox_ture);
					activity.markWrong();
				}
				// Disabling the grid limits each question to one answer. The position is recorded
				// as text, and answerTexts.size() is what paging treats as the answered count.
				activity.gridView.setEnabled(false);
				activity.hintText.setVisibility(View.VISIBLE);
				activity.exerciseButtons[activity.currentIndex].setEnabled(true);
				activity.answerTexts.add(position + "");

				// ExerciseDioLogAct.dialogInstance must already exist here.
				ExerciseDioLogAct.dialogInstance
						.loadExercise(activity.lastDone, activity.exId,position);
			}
		} else {
			activity.showToast("请检查网络状态");
		}
	}
}
