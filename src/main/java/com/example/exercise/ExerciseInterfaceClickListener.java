/*
 * One click listener for the exercise screen's controls, dispatched by view id; every click first
 * calls startSoundAnimation. It moves between the ten questions of a page, restarts or advances
 * chapters, jumps to the first unanswered question and toggles audio. It reads and writes the
 * activity's shared state: currentIndex, answeredValues, chapterIndex, courseId and the arrow
 * buttons. The arrow bounds rely on answeredValues.size() being the count of answered questions,
 * since InterfaceOptionClickListener appends one entry per answer.
 */
package com.example.exercise;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import com.example.adapter.ChapterListAdapter;

class ExerciseInterfaceClickListener implements View.OnClickListener {
	final ExerciseInterfaceActivity activity;

	ExerciseInterfaceClickListener(ExerciseInterfaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startSoundAnimation();
		switch (view.getId()) {
		case R.id.ex_video:
			activity.onDestroy();
			activity.finish();
			break;
		case R.id.endRt:
			activity.clearFlowers();
			activity.showFinished();
			// Restarts the same chapter. The answer lists are fresh, it returns to the first
			// question and keeps chapterClassId and courseId.
			activity.answeredValues = new ArrayList<String>();
			activity.answerMaps = new ArrayList<Map<String, Object>>();
			activity.answeredIndexes = new ArrayList<Integer>();
			activity.resultMaps = new ArrayList<Map<String, Object>>();
			activity.endFaceLayout.setVisibility(View.GONE);
			// Swaps the endFace and top layouts out for the main and page layouts before the first
			// question reloads.
			activity.topLayout.setVisibility(View.GONE);
			activity.mainLayout.setVisibility(View.VISIBLE);
			activity.pageLayout.setVisibility(View.VISIBLE);

			// Question one has nothing before it, so the up arrow is disabled and given its greyed
			// image.
			activity.upArrow.setEnabled(false);
			activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);

			// Reset before loadPageData so the fresh page loads from its first question.
			activity.currentIndex = 0;
			// Displayed question numbers are 1-based; currentIndex is 0-based.
			activity.questionNumberView.setText("" + 1);
			activity.loadPageData(activity.currentIndex, activity.chapterClassId,
					activity.courseId);
			break;
		case R.id.endNext:
			// Incremented before the check, so at the end it already points past dataList when the
			// toast shows.
			activity.chapterIndex++;
			// Moves to the next dataList chapter. Past the last one, only a toast is shown.
			if (activity.chapterIndex >= activity.dataList.size()) {
				activity.showToast("已是最后一个章节");
				return;
			}

			activity.endFaceLayout.setVisibility(View.GONE);
			activity.topLayout.setVisibility(View.GONE);
			activity.pageLayout.setVisibility(View.VISIBLE);
			activity.mainLayout.setVisibility(View.VISIBLE);

			// dataList rows are string maps; courseID must parse as an int or parseInt below
			// throws.
			String courseId = activity.dataList.get(activity.chapterIndex).get(
					"courseID");

			// Only courseId changes; chapterClassId keeps the current class. loadedCourseId is synced
			// so CourseSwitchHandler treats this chapter as open.
			activity.courseId = Integer.parseInt(courseId);
			activity.exerciseTitleView.setText("正在练习:"
					+ activity.dataList.get(activity.chapterIndex).get("courseName"));
			activity.loadedCourseId = activity.courseId;
			activity.currentIndex = 0;
			activity.loadPageData(activity.currentIndex, activity.chapterClassId,
					activity.courseId);

			// Keeps the chapter list highlight in step with chapterIndex.
			ChapterListAdapter.instance.setSelectedPosition(activity.chapterIndex);
			break;
		case R.id.jiantou_up: // 上箭头
			// At the first question there is nothing before it, so showFirstPage handles the press
			// instead of moving.
			if (activity.currentIndex == 0) {
				activity.showFirstPage();
				return;
			} else {
				activity.currentIndex--;
				activity.updatePageButtons();
				// Example: moving back from index 4 to index 3 shows number 4.
				int currentNumber = activity.currentIndex + 1;

				activity.questionNumberView.setText("" + currentNumber);
				activity.selectExercise(activity.currentIndex);
				activity.updateNextButton();
			}
			break;
		case R.id.jiantou_dw: // 下箭头
			// A page holds ten questions, indexes 0 to 9; at 9 the last page is shown instead.
			if (activity.currentIndex == 9) {
				activity.showLastPage();
				return;
			} else {
				// currentIndex is below 9 here, so the increment reaches at most 9, the page's
				// last question.
				activity.currentIndex++;
				int currentNumber = activity.currentIndex + 1; // 显示页码
				activity.updateLastPageButtons();

				activity.questionNumberView.setText("" + currentNumber);
				activity.selectExercise(activity.currentIndex);
				// Down stops at the first unanswered question. With 3 answers, question 4 (index
				// 3) disables the arrow.
				if (currentNumber == (activity.answeredValues.size() + 1)) { // 达到了箭头的下边界
					activity.downArrow.setEnabled(false);
					activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				}
				activity.updateNextButton();
			}
			break;
		case R.id.btn_look: // 查看答案
			// From index 9, the last question, the button shows the last page instead of jumping.
			if (activity.currentIndex < 9) {
				// Jumps to the first unanswered question, whose 0-based index equals
				// answeredValues.size(). E.g. 3 answers goes to index 3, shown as 4.
				activity.currentIndex = activity.answeredValues.size();

				int currentNumber = activity.currentIndex + 1;
				activity.updateLastPageButtons();
				activity.questionNumberView.setText("" + currentNumber);
				// The next button is hidden because the jumped-to question has no answer yet.
				activity.nextButton.setVisibility(View.GONE);

				if (currentNumber == (activity.answeredValues.size() + 1)) { // 达到了箭头的下边界
					activity.downArrow.setEnabled(false);
					activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				}

				activity.selectExercise(activity.currentIndex);
				// Enables buttons 0 through size inclusive: the answered ones plus the current
				// one, at most the ten buttons.
				for (int i = 0; i < Math.min(activity.answeredValues.size() + 1, 10); i++) { // 设置所有已经答题的按钮为可用状态
					activity.exerciseButtons[i].setEnabled(true);
				}
			} else {
				activity.showLastPage();
			}

			break;
		case R.id.sound:
			// Toggles sound: a running animation means audio is playing, so both are stopped.
			if (activity.soundAnimation.isRunning()) {
				activity.audioPlayer.stop();
				activity.soundAnimation.stop();
				activity.soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
			} else {
				// Disabling soundImage keeps it from taking clicks while playback starts.
				activity.soundImage.setEnabled(false);
				activity.audioPlayer.play(activity.audioUrl);
				activity.soundAnimation.start();
			}
			break;
		}
	}
}
