/*
 * Handles pull-to-refresh on the MyResponse list. With no logged-in user it ends the refresh and
 * asks for login. Otherwise it hides the empty-state view, reloads the list, and reloads the data
 * of QusetionActivity.instance.
 */
package com.example.exercise;

import android.view.View;

import com.example.util.CommonUtils;
import com.example.view.OnRefreshListener;

class ResponseRefreshCallback implements OnRefreshListener {
	final MyResponse response;

	ResponseRefreshCallback(MyResponse response) {
		this.response = response;
	}

	@Override
	public void onRefresh() {
		if (CommonUtils.currentUser == null) {
			// No load starts in this branch, so the refresh indicator must be ended here.
			response.listView.onRefreshComplete();
			response.showLoginRequired();
		} else {
			// 登录成功
			// 界面重新初始化
			response.loaderView.setVisibility(View.GONE);
			response.refreshList();
			QusetionActivity.instance.loadData();
		}
	}
}
