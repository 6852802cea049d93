/*
 * Opens the chosen finished-download folder inside the main screen's sliding container. It starts
 * DownfinishListActivity through MainActivity's local activity manager with the folder label and
 * path. It stacks that window above the download page and slides it in. After the first folder
 * open, it also broadcasts the new folder, because the reused activity still holds the extras it
 * was first started with.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.entity.ItemInfo;
import com.example.util.CommonUtils;

class FinishedItemClickListener implements AdapterView.OnItemClickListener {
	FinishedItemClickListener(DownFileActivity downFileActivity) {
		activity = downFileActivity;
	}

	final DownFileActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 初始化Intent和Window
		Intent finishedIntent = new Intent(activity, DownfinishListActivity.class);
		// The position indexes activity.dirList directly, so the list must not have changed since
		// the adapter was built from it.
		finishedIntent.putExtra("dirName", ((ItemInfo) activity.dirList.get(position)).label);
		finishedIntent.putExtra("absolutePath", ((ItemInfo) activity.dirList.get(position)).path);
		View finishedView = MainActivity.instance.getLocalActivityManager()
				.startActivity(DownfinishListActivity.class.getName(),
						finishedIntent).getDecorView();
		// 将Window装载到容器中, after this downloads page, the first page that its back button
		// slides to (a tab switch clears the pages)
		activity.slidingChildView.container.removeAllViews();
		// Order matters: the download page's own window is added first and the folder view second,
		// so the container holds exactly these two pages and the back slide returns to the
		// download page.
		activity.slidingChildView.container.addView(activity.getWindow().getDecorView());
		activity.slidingChildView.container.addView(finishedView);
		// CommonUtils.firstFolderOpen is a global flag; only the very first open skips the
		// broadcast and clears the flag, every later open sends "receiverLoaclCourse" with the new
		// label and path.
		if (CommonUtils.firstFolderOpen) {
			CommonUtils.firstFolderOpen = false;
		} else {
			// 发送广播: the activity started before keeps its first extras
			Intent intent = new Intent();
			intent.setAction("receiverLoaclCourse");
			intent.putExtra("dirName", ((ItemInfo) activity.dirList.get(position)).label);
			intent.putExtra("absolutePath", ((ItemInfo) activity.dirList.get(position)).path);
			activity.sendBroadcast(intent);
		}
		MainActivity.instance.slidingChildView.slide();
	}
}
