package com.example.exercise;

import android.view.View;

import com.example.view.OnRefreshListener;

/**
 * Pull-to-refresh hides the empty-state view and reloads the answers for questionId.
 */
class ResponseWindowCallback implements OnRefreshListener {
	final MyReponseWindow window;

	ResponseWindowCallback(MyReponseWindow window) {
		this.window = window;
	}

	@Override
	public void onRefresh() {
		window.loaderView.setVisibility(View.GONE);
		window.requestData(window.questionId);
	}
}
