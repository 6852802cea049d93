/*
 * Loads the first page of the user's answers with loadMyAnswers(0) and replaces the MyResponse
 * list with it. Exactly 10 items clear the list view's load-finished flag so more can be
 * requested, and fewer set it. An empty page shows the empty-state view, resets the second tab's
 * label on QusetionActivity.instance to "我的回答", and warns when no network is available.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.MyAnswerListLoader;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

class LoadResponseListHandler extends BackgroundWorker {

	final MyResponse response;

	LoadResponseListHandler(MyResponse response) {
		super();
		this.response = response;
	}

	@Override
	public Object doInBackground(Map params) {
		return MyAnswerListLoader.loadMyAnswers(0);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		if (list.size() != 10) {
			if (!response.listView.isLoadFinish())
				response.listView.setLoadFinish(true);
			if (list.size() == 0) {
				// 刷新没有结果，直接将刷新页面隐藏
				response.listView.onRefreshComplete();
				response.loaderView.setVisibility(View.VISIBLE);
				response.adapter.getItems().clear();
				response.adapter.notifyDataSetChanged();

				QusetionActivity.instance.tab2Text.setText("我的回答");
				// 检查当前网络状态
				if (!CommonUtils.isNetworkAvailable(response.context)) {
					Toast.makeText(response, "请检查网络状况",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// A short but non-empty page, 1 to 9 items, hides the empty-state view before the list
			// is refilled.
			response.loaderView.setVisibility(View.GONE);
		} else if (response.listView.isLoadFinish()) {
			response.listView.setLoadFinish(false);
		}
		response.listView.onRefreshComplete();
		// 界面重新初始化
		response.adapter.getItems().clear();
		response.adapter.addItems(list);

		response.adapter.notifyDataSetChanged();
	}
}
