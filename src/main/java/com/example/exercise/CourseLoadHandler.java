/*
 * Opens a chapter from a message string of the form classid<n>courseid<n>coursename<name>. It
 * resets the exercise screen, stores both ids on the activity and loads page 0 of that chapter.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseLoadHandler extends Handler {
	final ExerciseInterfaceActivity activity;

	CourseLoadHandler(ExerciseInterfaceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String message = msg.obj.toString();
		String classId = "";
		String courseId = "";
		String courseName = "";
		activity.chapterFlag = 0;
		activity.videoButton.setVisibility(View.VISIBLE); 
		// The three markers must appear in the order classid, courseid, coursename, or substring
		// throws. Example: "classid12courseid34coursenameAlgebra" first gives "classid12", and
		// substring(7) strips the 7-letter marker to leave "12". The same steps with 8 and 10
		// letters yield "34" and "Algebra".
		classId = message.substring(
		message.indexOf("classid"), message
		.indexOf("courseid"));
		classId = classId.substring(7);
		courseId = message.substring(message
		.indexOf("courseid"), message
		.indexOf("coursename"));
		courseId = courseId.substring(8);
		courseName = message.substring(message.indexOf("coursename") + 10);
		activity.exerciseTitleView.setText("正在练习:" + courseName);

		// parseInt throws NumberFormatException if an id is not a plain integer.
		activity.chapterClassId = Integer.parseInt(classId);
		activity.courseId = Integer.parseInt(courseId);

		activity.showMainLayout();
		activity.hintView.setVisibility(View.GONE);
		activity.pageLayout.setVisibility(View.VISIBLE);

		activity.clearFlowers();
		activity.showFinished();

		activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
		activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);

		activity.clearFlowers();
		activity.showFinished();
		// Resets loadedCourseId to a sentinel so the next CourseSwitchHandler message is not taken
		// as the chapter already open.
		activity.loadedCourseId = -1000;
		activity.currentIndex = 0;
		activity.loadPageData(activity.currentIndex, activity.chapterClassId,
				activity.courseId);
	}
}
