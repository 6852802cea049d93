package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleStateListener implements OnClickListener{
	final MyReponseWindow window;
	
	 ToggleStateListener(MyReponseWindow window){
		this.window = window;
	}
	@Override
	public void onClick(View view) {
		// The isPlaying flag is passed on as the string mode "0" or "1".
		if (!window.isPlaying) {
			window.openImageViewer("0");
		} else {
			window.openImageViewer("1");
		}
	}
}
