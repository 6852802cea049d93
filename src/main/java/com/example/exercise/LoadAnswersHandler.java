/*
 * Fetches the answers to one question in the background and applies them to the answer window's
 * list in handleMessage. A page of exactly 10 items lets the list view load more, and any other
 * count marks loading as finished. An empty result, or a first record whose "ID" is empty, shows
 * the empty-state view and a "暂无回答" toast. The reply button is also hidden when the logged-in
 * user's id equals window.userId.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.AnswerFetcher;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class LoadAnswersHandler extends BackgroundWorker {

	private final String questionId;
	final MyReponseWindow window;
	

	LoadAnswersHandler(MyReponseWindow window, String questionId) {
		super();
		this.window = window;
		this.questionId = questionId;
	}

	@Override
	public Object doInBackground(Map params) {
		return AnswerFetcher.fetchAnswers(questionId);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;

		// 当前登录用户是问题发布者，不能回答自己提出问题
		if (Integer.parseInt(CommonUtils.currentUser.getUserId()) == Integer
				.parseInt(window.userId)) {
			window.replyButton.setVisibility(View.GONE);
		}
		// For example, 7 items set loadFinish to true, and 10 items clear a finish flag left by an
		// earlier short page.
		if (list.size() != 10) {
			if (!window.listView.isLoadFinish())
				window.listView.setLoadFinish(true);
			if (list.size() == 0) {
				// 刷新没有结果，直接将刷新页面隐藏
				window.listView.onRefreshComplete();
				window.loaderView.setVisibility(View.VISIBLE);
				window.adapter.getItems().clear();
				window.adapter.notifyDataSetChanged();
				window.showToast("暂无回答");

				// 检查当前网络状态
				if (!CommonUtils.isNetworkAvailable(window.context)) {
					Toast.makeText(window, "请检查网络状况",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}
		} else if (window.listView.isLoadFinish()) {
			window.listView.setLoadFinish(false);
		}
		window.listView.onRefreshComplete();

		// Reached only with a non-empty list, so get(0) has an element; on the placeholder record
		// the adapter keeps its previous items.
		if (((HashMap) list.get(0)).get("ID").equals("")) {
			// list中第一条记录的id为空，代表目前用户的问题无人回答
			window.loaderView.setVisibility(View.VISIBLE);
			window.showToast("暂无回答");

		} else {

			window.loaderView.setVisibility(View.GONE);
			// Clearing before addItems makes a refresh replace the list rather than append to it.
			window.adapter.getItems().clear();
			window.adapter.addItems(list);

			window.adapter.notifyDataSetChanged();
		}
	}
}
