package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ExerciseCourseHandler extends Handler {
	final ExerciseActivity activity;

	ExerciseCourseHandler(final ExerciseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The text "news" resets to the plain content view. Any other text is parsed like the load
	 * message, but the part after coursename is an index into unusedList, not a name.
	 */
	@Override
	public void handleMessage(Message msg) {
		String courseInfo = msg.obj.toString();
		activity.lastPosition = 1;
		activity.startSound();
		activity.audioPlayer.stop();

		if (courseInfo.equals("news")) {
			activity.resetLayout();
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.topLayout.setVisibility(View.GONE);
			activity.hintText.setVisibility(View.GONE);
			activity.clearFlowers();
			activity.disableUnanswered();
			activity.exerciseTitle.setText("");
		} else {
			activity.positionImage.setVisibility(View.VISIBLE);
			activity.videoButton.setVisibility(View.GONE);
			String classId = courseInfo.substring(
					courseInfo.indexOf("classid"),(courseInfo
							.indexOf("courseid"))).substring(7);
			String courseId = courseInfo.substring(
					courseInfo.indexOf("courseid"),(courseInfo
							.indexOf("coursename"))).substring(8);
			// Example: "classid3courseid12coursename2" gives wrongCount 3, pendingCount 12,
			// answeredCount 2 and the title from unusedList.get(2). The index must be within
			// unusedList.
			activity.answeredCount = Integer.parseInt(courseInfo.substring(courseInfo
					.indexOf("coursename")).substring(10));
			activity.exerciseTitle.setText("正在练习:"
					+ activity.unusedList.get(activity.answeredCount).get("courseName"));
			activity.wrongCount = Integer.parseInt(classId);
			activity.pendingCount = Integer.parseInt(courseId);
			// When the chosen course equals lastDone nothing is reloaded, so reselecting the
			// current chapter keeps its answers.
			if (activity.lastDone == activity.pendingCount) {
				activity.showToast("已是本章节!");
			} else {
				activity.resetLayout();
				activity.hintText.setVisibility(View.GONE);
				activity.pageLayout.setVisibility(View.VISIBLE);
				activity.clearFlowers();
				activity.disableUnanswered();
				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
				activity.clearFlowers();
				activity.disableUnanswered();
				activity.lastDone = activity.pendingCount;
				activity.currentIndex = 0;
				activity.queryResult(activity.currentIndex, activity.wrongCount, activity.pendingCount);
			}
		}
	}
}
