package com.example.exercise;

import android.widget.CompoundButton;

import com.example.adapter.SelectCourseAdapter;
import com.example.entity.Course;

/**
 * Select-all for edit mode. States are stored by list position in the edit adapter's
 * checkedStates.
 */
class CourseCheckAllListener implements CompoundButton.OnCheckedChangeListener {

	final CourseListActivity activity;
	
	CourseCheckAllListener(CourseListActivity courseListActivity){
		this.activity = courseListActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// check every course except those already downloading or downloaded
			for(int i = 0; i < activity.courses.size(); i++) {
				activity.editAdapter.checkedStates.put(i, true);
				for(Course course : activity.downloadingCourses){
					// Matching is by url, which must be non-null on every listed course. Each
					// row is compared against both lists, so the cost grows with rows times
					// download entries.
					if(activity.courses.get(i).url.equals(course.url)){
						activity.editAdapter.checkedStates.remove(i);
						activity.editAdapter.checkedStates.put(i, false);
					}
				}
				for(Course course : activity.downloadedCourses){
					if(activity.courses.get(i).url.equals(course.url)){
						activity.editAdapter.checkedStates.remove(i);
						activity.editAdapter.checkedStates.put(i, false);
					}
				}
			}
		}else{
			// Unchecking clears every row, including rows that could never be selected.
			for(int i = 0; i < activity.courses.size(); i++) {
				activity.editAdapter.checkedStates.put(i, false);
			}
		}
		activity.editAdapter.notifyDataSetChanged();
	}
}
