/*
 * Runs a follow-up question submission as a background job and reports the result to the detail
 * screen. The constructor fixes the answer id, ask id and text. doInBackground posts them through
 * AskApi. handleMessage turns the raw response into one of two messages for
 * DetailedInformation.handleSubmitResult.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class AskQuestionTask extends BackgroundWorker {
	final DetailedInformation activity;
	private final String answerId;
	private final String content;
	private final String askId;

	AskQuestionTask(DetailedInformation owner, String answerId,
			String askId, String content) {
		this.activity = owner;
		this.answerId = answerId;
		this.askId = askId;
		this.content = content;
	}

	@Override
	public Object doInBackground(Map params) {
		String response = AskApi.addFollowUp(answerId, askId, content);
		return response;
	}

	@Override
	public void handleMessage(Message msg) {
		String feedBack = String.valueOf(msg.obj);
		// Tests only whether the character at index 6 of the response is "1". A null result
		// becomes the text "null", which is too short to have an index 6, so it falls to the
		// failure message.
		if (feedBack.startsWith("1", 6)) {
			// 追问成功
			activity.handleSubmitResult("追问成功");
		} else {
			activity.handleSubmitResult("已经提交过追问,请耐心等待网友回复...");
		}
	}

}
