/*
 * Opens a chapter for practice from a message. msg.obj's text is read as
 * classid<n>courseid<n>coursename<name>, and the title is set from the name. chapterFlag becomes
 * 0, the screen and answer markers are reset, and loadQuestions starts from position 0 for the
 * parsed class and course.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ExerciseLoadHandler extends Handler {
	final ExerciseActivity activity;

	ExerciseLoadHandler(final ExerciseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String courseInfo = msg.obj.toString();
		activity.chapterFlag = 0;
		activity.videoButton.setVisibility(View.VISIBLE);
		// Example: "classid3courseid12coursenameAlgebra" gives "3" after the seven letters of
		// classid, "12" after the eight of courseid, and "Algebra" after the ten of coursename.
		// The three markers must appear in this order.
		String classId = courseInfo.substring(
				courseInfo.indexOf("classid"), (courseInfo
						.indexOf("courseid"))).substring(7);
		String courseId = courseInfo.substring(
				courseInfo.indexOf("courseid"), (courseInfo
						.indexOf("coursename"))).substring(8);
		String courseName = courseInfo.substring(courseInfo.indexOf("coursename") + 10);
		activity.exerciseTitle.setText("正在练习:" + courseName);

		// The ids go into classId and courseId, which loadQuestions receives. loadedCourseId
		// records the loaded course. Non-numeric ids throw NumberFormatException.
		activity.classId = Integer.parseInt(classId);
		activity.courseId = Integer.parseInt(courseId);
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
