/*
 * Receives the course list loaded off the UI thread and builds the activity's DownloadingAdapter
 * from it. It then shows either the list or the empty-state layout. When there are courses, it
 * sends a "receiverNeedState" broadcast asking for their download states. In every case it ends by
 * hiding the loading layout.
 */
package com.example.exercise;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.adapter.DownloadingAdapter;

class DownCoursesHandler extends Handler {
	final DownFileActivity downloadActivity;

	DownCoursesHandler(DownFileActivity activity) {
		this.downloadActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 将准备好的download数据通过adapter传入listview.
		downloadActivity.courses = msg.getData().getParcelableArrayList(
				"downCourses");
		// 设置适配器.
		downloadActivity.courseAdapter = new DownloadingAdapter(
				downloadActivity, downloadActivity.courses);
		// The adapter is built even for an empty list, so courseAdapter is non-null afterwards,
		// but it is only attached to the ListView and the state request is only sent when at least
		// one course exists.
		if (downloadActivity.courses.size() > 0) {
			// 设置适配器
			downloadActivity.fileListView
					.setAdapter(downloadActivity.courseAdapter);
			downloadActivity.fileListView.setVisibility(View.VISIBLE);
			Log.d("DownFileActivity", "needstate");
			// 获取课程下载状态
			Intent intent = new Intent();
			intent.setAction("receiverNeedState");
			downloadActivity.sendBroadcast(intent);
		} else {
			// 没有课程，显示提示图
			downloadActivity.noDownDataLayout.setVisibility(View.VISIBLE);
		}
		// Runs after both branches, so the loading layout is dropped whether the list or the empty
		// hint is shown.
		downloadActivity.loadingLayout.setVisibility(View.GONE);
	}
}
