/*
 * Answers a tap on the record control with a toast saying recording is not supported in this
 * version.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class RecordUnsupportedListener implements OnClickListener {
	final MyReponseWindow window;

	RecordUnsupportedListener(MyReponseWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		window.showToast("当前版本暂不支持录音功能");
	}
}
