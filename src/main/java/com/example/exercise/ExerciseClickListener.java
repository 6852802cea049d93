/*
 * Dispatches clicks on the exercise screen by view id, after playing the click sound for every
 * one. The actions are: restart the chapter, go to the next chapter, leave, step through the ten
 * questions, jump to the first unanswered question, or toggle the audio clip. State lives in
 * ExerciseActivity: currentIndex is the zero-based question shown, indexText shows it one-based,
 * and answerTexts holds one entry per answered question.
 */
package com.example.exercise;

import android.view.View;

import com.example.adapter.ChapterListAdapter;

import java.util.ArrayList;

class ExerciseClickListener implements View.OnClickListener {
	final ExerciseActivity activity;

	ExerciseClickListener(final ExerciseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startSound();
		switch (view.getId()) {
		case R.id.endRt:
			// Restart replaces the answer lists with empty ones and returns the view to question
			// 1. loadQuestions then reloads the same class and course, so every earlier answer is
			// dropped.
			activity.clearFlowers();
			activity.disableUnanswered();
			activity.answerTexts = new ArrayList<String>();
			activity.answerMaps = new ArrayList<>();
			activity.answeredIndexes = new ArrayList<>();
			activity.resultMaps = new ArrayList<>();
			activity.endFaceLayout.setVisibility(View.GONE);
			activity.topLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.pageLayout.setVisibility(View.VISIBLE);
			activity.upArrow.setEnabled(false);
			activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
			activity.currentIndex = 0;
			activity.indexText.setText("1");
			activity.loadQuestions(activity.currentIndex, activity.classId, activity.courseId);
			break;
		// chapterIndex is the position in chapterList and also the selected row of the chapter
		// list.
		case R.id.endNext:
			activity.chapterIndex++;
			// When the increment passes the end, chapterIndex stays one past the last chapter and
			// only a toast is shown.
			if (activity.chapterIndex >= activity.chapterList.size()) {
				activity.showToast("已是最后一个章节");
			} else {
				activity.endFaceLayout.setVisibility(View.GONE);
				activity.topLayout.setVisibility(View.VISIBLE);
				activity.contentLayout.setVisibility(View.VISIBLE);
				// The chapter map's courseID string must be numeric, or parseInt throws
				// NumberFormatException.
				String courseId = activity.chapterList.get(activity.chapterIndex).get("courseID");
				activity.courseId = Integer.parseInt(courseId);
				// loadedCourseId is set to the new course so ExerciseCourseHandler sees it as already
				// loaded.
				activity.loadedCourseId = activity.courseId;
				activity.currentIndex = 0;
				activity.loadQuestions(activity.currentIndex, activity.classId, activity.courseId);
				ChapterListAdapter.instance.setSelectedPosition(activity.chapterIndex);
			}
			break;
		case R.id.ex_video:
			activity.onDestroy();
			activity.finish();
			break;

		case R.id.jiantou_dw:

			// Index 9 is the last of the ten questions, and there onLastQuestion runs instead.
			// Example: currentIndex 2 with three answers moves to 3. Index "4" equals 3 + 1, so
			// the down arrow is disabled.
			if (activity.currentIndex != 9) {
				activity.currentIndex++;
				String index = (activity.currentIndex + 1) + "";
				activity.updateArrowsEnd();
				activity.indexText.setText(index);
				activity.showQuestion(activity.currentIndex);
				if (Integer.parseInt(index) == activity.answerTexts.size() + 1) {
					activity.downArrow.setEnabled(false);
					activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				}
				activity.updateNextButton();
			} else {
				activity.onLastQuestion();
			}

			break;

		case R.id.jiantou_up:
			if (activity.currentIndex == 0) {
				activity.moveToFirst();
			} else {
				activity.currentIndex--;
				activity.updateArrowsMid();
				String index = (activity.currentIndex + 1) + "";
				activity.indexText.setText(index);
				activity.showQuestion(activity.currentIndex);
				activity.updateNextButton();
			}
			break;

		// Jumps straight to the first unanswered question (index equals the number of answers). It
		// enables page buttons up to and including that one, at most the ten buttons.
		case R.id.btn_look:
			if (activity.currentIndex < 9) {
				activity.currentIndex = activity.answerTexts.size();
				String index = (activity.currentIndex + 1) + "";
				activity.updateArrowsEnd();
				activity.indexText.setText(index);
				activity.lookButton.setVisibility(View.GONE);
				// Example: three answers give currentIndex 3 and index "4", which equals 3 + 1, so
				// the down arrow is disabled.
				if (Integer.parseInt(index) == activity.answerTexts.size() + 1) {
					activity.downArrow.setEnabled(false);
					activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				}
				activity.showQuestion(activity.currentIndex);
				for (int x = 0; x < Math.min(activity.answerTexts.size() + 1, 10); x++) {
					activity.exerciseButtons[x].setEnabled(true);
				}
			} else {
				activity.onLastQuestion();
			}
			break;
		// 播放音频
		case R.id.sound:
			// If the animation is idle, the clip at voiceUrl plays, the animation starts and the
			// image is disabled. Otherwise playback and animation stop and the normal icon
			// returns. The running animation is the only play state checked.
			if (!activity.soundAnimation.isRunning()) {
				activity.soundImage.setEnabled(false);
				activity.audioPlayer.play(activity.voiceUrl);
				activity.soundAnimation.start();
			} else {
				activity.audioPlayer.stop();
				activity.soundAnimation.stop();
				activity.soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
			}
			break;
		}
	}
}
