/*
 * Handles the follow-up camera button by only showing a toast that images cannot yet be added to
 * follow-ups. The stored adapter is never read.
 */
package com.example.adapter;

import android.view.View;

import com.example.exercise.MyQusetionWindow;

class UnsupportedImageListener implements View.OnClickListener {
	final MyQuestionWindowAdapter adapter;

	UnsupportedImageListener(MyQuestionWindowAdapter myQuestionWindowAdapter) {
		this.adapter = myQuestionWindowAdapter;
	}

	@Override
	public void onClick(View view) {

		MyQusetionWindow.instance.showToast("当前版本暂不支持追问中添加图片");
	}

}
