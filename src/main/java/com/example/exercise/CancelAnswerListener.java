/*
 * Toggles the answer-entry panel from the reply button's current label. When it reads "取消回答" the
 * panel hides and the label goes back to "我来回答"; otherwise the panel opens and the label switches.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class CancelAnswerListener implements OnClickListener{
	final MyReponseWindow window;
	
	 CancelAnswerListener(MyReponseWindow window){
		this.window = window;
	}

	
	@Override
	public void onClick(View view) {
		if (window.replyButton.getText().equals("取消回答")) {
			window.submitLayout.setVisibility(View.GONE);
			window.replyButton.setText("我来回答");
		} else {

			window.submitLayout.setVisibility(View.VISIBLE);
			window.replyButton.setText("取消回答");

			// 清空图片标签
			window.imageTag = "";
		}
	}
}
