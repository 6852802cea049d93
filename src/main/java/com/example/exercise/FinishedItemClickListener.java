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
		if (CommonUtils.ready) {
			// 初始化Intent和Window
			Intent intent = new Intent(activity, DownfinishListActivity.class);
			intent.putExtra("dirName", ((ItemInfo) activity.dirList.get(position)).label);
			intent.putExtra("absolutePath", ((ItemInfo) activity.dirList.get(position)).path);
			View finishedView = MainActivity.instance.getLocalActivityManager()
					.startActivity(DownfinishListActivity.class.getName(),
							intent).getDecorView();
			// 将Window装载到容器中
			activity.slidingChildView.container.removeAllViews();
			activity.slidingChildView.container.addView(finishedView);
			CommonUtils.ready = false;
		} else {
			// 发送广播
			Intent intent = new Intent();
			intent.setAction("receiverLoaclCourse");
			intent.putExtra("dirName", ((ItemInfo) activity.dirList.get(position)).label);
			intent.putExtra("absolutePath", ((ItemInfo) activity.dirList.get(position)).path);
			activity.sendBroadcast(intent);
		}
		MainActivity.instance.slidingChildView.slide();
	}
}
