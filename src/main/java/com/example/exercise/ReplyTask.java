/*
 * Runs a reply to a follow-up as a background job. It reads the ask id, answer id and typed text
 * from the DetailedInformation screen, posts them through AskApi, and reports one of two messages
 * back to the screen.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

class ReplyTask extends BackgroundWorker {
	final DetailedInformation activity;

	ReplyTask(DetailedInformation owner) {
		this.activity = owner;
	}

	@Override
	public Object doInBackground(Map params) {
		String response = AskApi.addFollowUpReply(activity.askId,
				activity.answerId, activity.contentInput.getText().toString());
		return response;
	}

	@Override
	public void handleMessage(Message msg) {
		String feedBack = String.valueOf(msg.obj);
		// Success is decided only by the character at index 6 being "1"; a null result becomes
		// "null", which is too short, so it reports the failure text.
		if (feedBack.startsWith("1", 6)) {
			// 回复成功
			activity.handleSubmitResult("回复成功");
		} else {
			activity.handleSubmitResult("你已经进行过回复,请耐心等待追问后再评论");
		}
	}

}
