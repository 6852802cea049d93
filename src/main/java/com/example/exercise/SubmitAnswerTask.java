/*
 * Posts an answer's content for a question through AskApi.addAnswer in the background. A result
 * equal to "1" counts as success: it toasts, reloads this question's answers, reloads
 * QusetionActivity's data, and refreshes the response lists through RefreshHelper. Any other
 * result shows a failure toast.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.api.RefreshHelper;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class SubmitAnswerTask extends BackgroundWorker {

	private final String questionId;
	private final String content;

	final MyReponseWindow window;

	SubmitAnswerTask(MyReponseWindow window, String questionId,
			String content) {
		super();
		this.window = window;
		this.questionId = questionId;
		this.content = content;
	}

	@Override
	public Object doInBackground(Map params) {
		return AskApi.addAnswer(questionId, content);
	}

	@Override
	public void handleMessage(Message msg) {
		// equals is called on msg.obj, so the worker's result must not be null.
		if (msg.obj.equals("1")) {
			window.showToast("提交成功");
			window.requestData(window.questionId);
			QusetionActivity.instance.loadData();
			RefreshHelper.refreshResponses();
		} else {
			window.showToast("提交失败,请检查网络是否正常");
		}
	}
}
