package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;

import com.example.adapter.SelectCourseAdapter;
import com.example.adapter.SelectCourseViewHolder;

class CheckItemClickListener implements AdapterView.OnItemClickListener {
	final DownfinishListActivity activity;

	CheckItemClickListener(final DownfinishListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Toggles the tapped row's checkbox through its holder and stores the new state by position,
	 * keeping the adapter's map and the visible box in step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SelectCourseViewHolder holder = (SelectCourseViewHolder) view.getTag();
		holder.checkBox.toggle();
		activity.editAdapter.checkedStates.put(position, holder.checkBox.isChecked());
	}
}
