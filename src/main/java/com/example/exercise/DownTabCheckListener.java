/*
 * Switches the download screen between its "downloading" and "finished" tabs by toggling which
 * list, empty-state layout and edit controls are visible. The finished tab reloads the download
 * directories each time it is picked. It also builds a fresh DownloadDirAdapter for them and
 * leaves edit mode.
 */
package com.example.exercise;

import android.view.View;
import android.widget.RadioGroup;

import com.example.adapter.DownloadDirAdapter;

class DownTabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final DownFileActivity activity;

	DownTabCheckListener(DownFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.downingRadioButton) {
			// 选择了正在下载
			activity.fileDirListView.setVisibility(View.GONE);
			activity.editDownBtn.setVisibility(View.VISIBLE);

			// Relies on activity.courses having been set, which in the shown code happens when the
			// loading handler receives the course list; an empty list shows the blank hint instead
			// of the list.
			if (activity.courses.size() > 0) {
				activity.fileListView.setVisibility(View.VISIBLE);
				// 隐藏空白提示图
				activity.noDownDataLayout.setVisibility(View.GONE);
			} else {
				// 显示空白提示图
				activity.noDownDataLayout.setVisibility(View.VISIBLE);
			}
		} else if (checkedId == R.id.downfinishRadioButton) {
			// 选择了下载完成
			activity.dirList.clear();
			// clear() empties the old list object, and the reference is then replaced by whatever
			// loadDownloadDirs returns, so each pick of the tab starts from a fresh scan.
			activity.dirList = activity.loadDownloadDirs();
			if (activity.dirList.size() > 0) {
				activity.dirAdapter = new DownloadDirAdapter(activity,
						activity.dirList);
				activity.fileDirListView.setAdapter(activity.dirAdapter);
				activity.fileListView.setVisibility(View.GONE);
				// 隐藏空白提示图
				activity.noDownDataLayout.setVisibility(View.GONE);
				// 显示
				activity.fileDirListView.setVisibility(View.VISIBLE);
			} else {
				activity.fileListView.setVisibility(View.GONE);
				// 显示空白提示图
				activity.noDownDataLayout.setVisibility(View.VISIBLE);
			}
			// Leaving the downloading tab also leaves edit mode: the edit button is hidden and
			// reset to "编辑", and the edit layout and edit list are hidden, so returning to the
			// first tab starts out of edit mode.
			activity.editDownBtn.setVisibility(View.GONE);
			activity.editDownBtn.setText("编辑");
			activity.downingEditLayout.setVisibility(View.GONE);
			activity.editListView.setVisibility(View.GONE);
		}
	}
}
