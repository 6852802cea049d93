/*
 * Lets the popup course list write CourseActivity's currentIndex, adapter selection and
 * popupWindow state directly.
 */
package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;

class PopupCourseClickListener implements AdapterView.OnItemClickListener {

	final CourseActivity activity;
	
	PopupCourseClickListener(CourseActivity courseActivity){
		this.activity = courseActivity;
	}
	
	/**
	 * Switches playback to the tapped course, moves the list highlight to it and closes the popup
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Written first, so updateDownButton and showCourse run with the tapped index already
		// stored.
		activity.currentIndex = position;
		activity.updateDownButton();
		activity.showCourse(position);
		activity.adapter.setSelectedPosition(position);
		activity.adapter.notifyDataSetChanged();
		activity.popupWindow.dismiss();
	}
}
