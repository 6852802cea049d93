/*
 * Handles a tap on the chapter row itself and does the same as the exercise button. It marks the
 * row as selected, hands the chapter list to the current exercise screen, and posts the class,
 * course and row to that screen's chapter handler.
 */
package com.example.adapter;

import android.os.Message;
import android.view.View;

import com.example.exercise.ExerciseInterfaceActivity;

import java.util.HashMap;

class ChapterRowClickListener implements android.view.View.OnClickListener
{
	private final int position;
	final ChapterListAdapter adapter;
	private final int courseIndex;
	ChapterRowClickListener(ChapterListAdapter adapter, int position, int courseIndex) {
		this.adapter = adapter;
		this.position = position;
		this.courseIndex = courseIndex;
	}
	public void onClick(View view) {
		adapter.selectedPosition = position;
		// notifyDataSetChanged makes the adapter bind its rows again, so the newly selected row
		// gets the highlight colours.
		adapter.notifyDataSetChanged();
		
		ExerciseInterfaceActivity.currentInstance.setDataList(ChapterListAdapter.chapterList);
		Message m = new Message();
		adapter.courseId = (String)((HashMap)ChapterListAdapter.chapterList.get(position)).get("courseID");
		m.obj = "classid"+adapter.classId+"courseid"+adapter.courseId+"coursename"+courseIndex;
		ExerciseInterfaceActivity.currentInstance.chapterHandler.sendMessage(m);
	}
}
