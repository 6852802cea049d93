/*
 * Fetches a further page of the user's answers with loadMyAnswers(1) and appends it to the list
 * view's adapter. A full page of 10 keeps the "加载更多" footer and its progress visible; a shorter
 * page sets loadFinished.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;

import com.example.api.MyAnswerListLoader;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.Map;

class LoadMoreHandler extends BackgroundWorker {

	final MyResponsePullToRefreshListView view;

	LoadMoreHandler(MyResponsePullToRefreshListView view) {
		super();
		this.view = view;
	}

	@Override
	public Object doInBackground(Map params) {
		return MyAnswerListLoader.loadMyAnswers(1);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		if (list.size() == 10) {
			view.footerText.setText("加载更多");
			view.footerProgress.setVisibility(View.VISIBLE);
		} else {
			view.loadFinished = true;
		}
		// 追加新加载的数据
		view.adapter.getItems().addAll(list);

		view.adapter.notifyDataSetChanged();
	}
}
