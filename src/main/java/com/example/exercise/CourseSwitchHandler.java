/*
 * Switches the exercise screen when a chapter is picked. The message "news" only shows the main
 * layout with an empty title. Any other message carries classid<n>courseid<n>coursename<i>, where
 * the tail is an index into activity.dataList rather than a name. Picking a different chapter
 * resets the page view and loads its first page, while picking the open chapter again is refused
 * with a toast.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CourseSwitchHandler extends Handler {
	final ExerciseInterfaceActivity activity;

	CourseSwitchHandler(ExerciseInterfaceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String exerciseCategory = msg.obj.toString();
		String classId = "";
		String courseId = "";
		String courseIndex = "";
		String courseName = "";
		// chapterFlag is set to 1 here and to 0 in CourseLoadHandler, so it tells which of the two
		// handlers last opened a chapter.
		activity.chapterFlag = 1;
		activity.startSoundAnimation();
		activity.audioPlayer.stop();
		if (exerciseCategory.equals("news")) {
			activity.showMainLayout();
			activity.mainLayout.setVisibility(View.VISIBLE);
			activity.topLayout.setVisibility(View.GONE);
			activity.hintView.setVisibility(View.GONE);

			activity.clearFlowers();
			activity.showFinished();

			activity.exerciseTitleView.setText("");
		} else {
			activity.positionImage.setVisibility(View.VISIBLE);
			activity.videoButton.setVisibility(View.GONE);

			classId = exerciseCategory.substring(exerciseCategory
					.indexOf("classid"), exerciseCategory.indexOf("courseid"));
			classId = classId.substring(7);
			courseId = exerciseCategory.substring(exerciseCategory
					.indexOf("courseid"), exerciseCategory.indexOf("coursename"));
			courseId = courseId.substring(8);
			// Example: "classid5courseid9coursename3" gives chapterIndex 3, and the title is read
			// from dataList entry 3. An index outside dataList throws IndexOutOfBoundsException.
			courseIndex = exerciseCategory
					.substring(exerciseCategory.indexOf("coursename"));
			courseIndex = courseIndex.substring(10);
			activity.chapterIndex = Integer.parseInt(courseIndex);
			courseName = activity.dataList.get(activity.chapterIndex).get("courseName");
			activity.exerciseTitleView.setText("正在练习:" + courseName);

			activity.chapterClassId = Integer.parseInt(classId);
			activity.courseId = Integer.parseInt(courseId);

			// disableChapters runs before the check, so it applies whether or not the chapter is
			// reloaded.
			activity.disableChapters();
			// loadedCourseId holds the courseId of the open chapter. Picking that chapter again
			// only shows a toast and does not reload.
			if (activity.loadedCourseId == activity.courseId) {
				activity.showToast("已是本章节!");
			} else {
				activity.showMainLayout();
				activity.hintView.setVisibility(View.GONE);
				activity.pageLayout.setVisibility(View.VISIBLE);

				activity.clearFlowers();
				activity.showFinished();

				activity.upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
				activity.downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);

				activity.clearFlowers();
				activity.showFinished();
				activity.loadedCourseId = activity.courseId;
				activity.currentIndex = 0;
				activity.loadPageData(activity.currentIndex, activity.chapterClassId,
						activity.courseId);
			}
		}
	}
}
