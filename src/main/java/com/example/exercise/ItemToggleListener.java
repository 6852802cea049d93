/*
 * Toggles the checkbox of a tapped row in the download edit list and records its new state in the
 * edit adapter's checkedStates map, keyed by row position.
 */
package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;

import com.example.adapter.SelectCourseAdapter;
import com.example.adapter.SelectCourseViewHolder;

class ItemToggleListener implements AdapterView.OnItemClickListener {
	ItemToggleListener(DownFileActivity downFileActivity) {
		this.activity = downFileActivity;
	}

	final DownFileActivity activity;

	/**
	 * Each row view's tag must be a SelectCourseViewHolder; the map stores the state the checkbox
	 * holds after the toggle.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取当前item项的viewHolder
		SelectCourseViewHolder vHollder = (SelectCourseViewHolder) view
				.getTag();
		// 切换该item项复选框的选中状态
		vHollder.checkBox.toggle();
		// 重新将当前状态保存进HashMap集合.
		activity.editAdapter.checkedStates.put(position,
				vHollder.checkBox.isChecked());
	}
}
