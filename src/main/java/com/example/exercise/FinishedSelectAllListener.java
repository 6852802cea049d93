/*
 * Applies a select-all checkbox to the edit adapter's checkedStates, keyed by row index 0 to
 * courses.size() minus one, so it relies on the adapter's rows following courses in order.
 */
package com.example.exercise;

import android.widget.CompoundButton;

import com.example.adapter.SelectCourseAdapter;

class FinishedSelectAllListener implements CompoundButton.OnCheckedChangeListener{
	final DownfinishListActivity activity;

	FinishedSelectAllListener(final DownfinishListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Writes the same checked state into the adapter's map for every index of courses, then
	 * redraws so each row follows it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for(int i=0;i<activity.courses.size();i++){
			   activity.editAdapter.checkedStates.put(i, isChecked);
	    }
	    activity.editAdapter.notifyDataSetChanged();
	}
}
