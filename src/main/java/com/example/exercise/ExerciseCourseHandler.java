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
	 * message, but the part after coursename is an index into chapterList, not a name.
	 */
	@Override
	public void handleMessage(Message msg) {
		String courseInfo = msg.obj.toString();
		activity.chapterFlag = 1;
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
			// Example: "classid3courseid12coursename2" gives classId 3, courseId 12,
			// chapterIndex 2 and the title from chapterList.get(2). The index must be within
			// chapterList.
			activity.chapterIndex = Integer.parseInt(courseInfo.substring(courseInfo
					.indexOf("coursename")).substring(10));
			activity.exerciseTitle.setText("正在练习:"
					+ activity.chapterList.get(activity.chapterIndex).get("courseName"));
			activity.classId = Integer.parseInt(classId);
			activity.courseId = Integer.parseInt(courseId);
			// When the chosen course equals loadedCourseId nothing is reloaded, so reselecting the
			// current chapter keeps its answers.
			if (activity.loadedCourseId == activity.courseId) {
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
				activity.loadedCourseId = activity.courseId;
				activity.currentIndex = 0;
				activity.loadQuestions(activity.currentIndex, activity.classId, activity.courseId);
			}
		}
	}
}
