/*
 * Flips isRecording on each tap. When it turns true, the recording's play and delete buttons are
 * shown and enabled; when it turns false, they are hidden and disabled. ResetRecordListener also
 * clears this flag, so after a reset the next tap shows the buttons.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleSecondaryViewsListener implements OnClickListener{
	final MyReponseWindow window ;
	
	
	 ToggleSecondaryViewsListener(MyReponseWindow window){
		this.window = window;
	}

	
	@Override
	public void onClick(View view) {
		if (window.isRecording) {
			window.microPlayButton.setVisibility(View.GONE);
			window.microDeleteButton.setVisibility(View.GONE);

			window.microPlayButton.setEnabled(false);
			window.microDeleteButton.setEnabled(false);

			window.isRecording = false;
		} else {
			window.microPlayButton.setVisibility(View.VISIBLE);
			window.microDeleteButton.setVisibility(View.VISIBLE);

			window.microPlayButton.setEnabled(true);
			window.microDeleteButton.setEnabled(true);

			window.isRecording = true;
		}
	}
}
