/*
 * Handles the accept button of one answer row in MyQuestionWindowAdapter. With a network
 * connection it records the row as solvePosition, sets acceptPosition to -1 and refreshes, so the
 * next bind acts on that row. Without one it shows a toast asking the user to check the
 * connection.
 */
package com.example.adapter;

import android.view.View;

import com.example.exercise.MyQusetionWindow;
import com.example.util.CommonUtils;

class AnswerClickListener implements View.OnClickListener {

	private final int position;
	final MyQuestionWindowAdapter adapter;

	AnswerClickListener(MyQuestionWindowAdapter myQuestionWindowAdapter,
			int position) {
		this.adapter = myQuestionWindowAdapter;
		this.position = position;

	}

	@Override
	public void onClick(View view) {
		if (CommonUtils.isNetworkAvailable(adapter.context)) {
			adapter.acceptPosition = -1;
			adapter.solvePosition = position;
			adapter.notifyDataSetChanged();

		} else {
			MyQusetionWindow.instance.showToast("请检查网络是否连接");

		}

	}

}
