/*
 * Drops a course from the download activity's list when a broadcast names its download URL, then
 * pushes the changed list back into the activity's adapter. Call registerAction with the action to
 * listen for before any broadcast can arrive.
 */
package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class CourseRemovedReceiver extends BroadcastReceiver {
	final DownFileActivity activity;

	public CourseRemovedReceiver(DownFileActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	private Context context;

	/**
	 * From API 33 (TIRAMISU) on, registers with RECEIVER_NOT_EXPORTED, so broadcasts sent by other
	 * apps are not delivered; older versions use the two-argument overload.
	 */
	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取要移除的课程的下载地址
		String url = intent.getStringExtra("downUrl");
		for (int i = 0; i < activity.courses.size(); i++) {
			// Compares the stored URL against the extra, so a missing "downUrl" extra (null) never
			// matches, and a course whose own url is null would throw here.
			if (activity.courses.get(i).url.equals(url)) {
				activity.courses.remove(i);
				// 将课程集合设置进适配器
				activity.courseAdapter.setCourses(activity.courses);
				// 刷新适配器
				activity.courseAdapter.notifyDataSetChanged();
			}
		}

	}
}
