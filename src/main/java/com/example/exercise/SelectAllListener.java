/*
 * Applies the edit list's select-all checkbox to every course, writing true or false into the edit
 * adapter's checkedStates map for positions 0 to courses.size() − 1 and then redrawing.
 */
package com.example.exercise;

import android.widget.CompoundButton;

import com.example.adapter.SelectCourseAdapter;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	SelectAllListener(DownFileActivity downFileActivity) {
		activity = downFileActivity;
	}

	final DownFileActivity activity;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 当点击全选，将所有课程的选择状态都置为true
			for (int i = 0; i < activity.courses.size(); i++) {
				activity.editAdapter.checkedStates.put(i, true);
			}
		} else {
			// 当点击全不选，将所有课程的选择状态都置为false
			for (int i = 0; i < activity.courses.size(); i++) {
				activity.editAdapter.checkedStates.put(i, false);
			}
		}
		// One notify after the whole loop redraws every row with the new states.
		activity.editAdapter.notifyDataSetChanged();
	}
}
