/*
 * Validates and submits an answer. Text shorter than 5 characters is rejected unless imageTag is
 * longer than 1 character; for example, "abc" passes only when an image tag is attached. Otherwise
 * the panel closes, and the text followed by imageTag goes to submitReply.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class SubmitTextAnswerListener implements OnClickListener{
	final MyReponseWindow window;
	
	 SubmitTextAnswerListener(MyReponseWindow window){
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		// 判断输入字符是否小于5
		if (window.contentEdit.getText().toString().length() < 5
				&& window.imageTag.length() <= 1) {
			window.showToast(("输入长度小于5"));
			return;
		}
		window.submitLayout.setVisibility(View.GONE);
		window.replyButton.setText("我来回答");
		String content = window.contentEdit.getText().toString()
				+ window.imageTag;
		// 提交到服务器中

		window.submitReply(window.questionId, content);
	}
}
