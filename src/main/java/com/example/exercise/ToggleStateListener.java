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
		// The editing flag is passed on as the string mode "0" or "1".
		if (!window.editing) {
			window.openImageViewer("0");
		} else {
			window.openImageViewer("1");
		}
	}
}
