/*
 * Handles a tap on a chapter row's exercise button. It marks that row as selected in the adapter,
 * hands the shared chapter list to the current exercise screen, and posts a message naming the
 * class, course and row to that screen's chapter handler.
 */
package com.example.adapter;

import android.os.Message;
import android.view.View;

import com.example.exercise.ExerciseInterfaceActivity;

import java.util.HashMap;

class ChapterExerciseClickListener implements android.view.View.OnClickListener
{
	private final int position;
	final ChapterListAdapter adapter;
	private final int courseIndex;
	ChapterExerciseClickListener(ChapterListAdapter adapter, int position, int courseIndex) {
		this.adapter = adapter;
		this.position = position;
		this.courseIndex = courseIndex;
	}
	public void onClick(View view) {
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
		
		ExerciseInterfaceActivity.currentInstance.setDataList(ChapterListAdapter.chapterList);
		Message m = new Message();
		adapter.courseId = (String)((HashMap)ChapterListAdapter.chapterList.get(position)).get("courseID");
		// With classId 3, courseId "C12" and courseIndex 0, the message text is
		// "classid3courseidC12coursename0".
		m.obj = "classid"+adapter.classId+"courseid"+adapter.courseId+"coursename"+courseIndex;
		ExerciseInterfaceActivity.currentInstance.chapterHandler.sendMessage(m);
	}
}
