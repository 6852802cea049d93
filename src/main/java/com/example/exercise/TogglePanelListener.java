/*
 * Flips hasPhoto on each tap. When it becomes true, the image delete button is shown and enabled;
 * when it becomes false, the button is hidden and disabled. The photo preview itself is left as
 * is.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class TogglePanelListener implements OnClickListener{
	final MyReponseWindow window;
	
	 TogglePanelListener(MyReponseWindow window){
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		if (window.hasPhoto) {
			window.imageDeleteButton.setVisibility(View.GONE);
			window.imageDeleteButton.setEnabled(false);

			window.hasPhoto = false;
		} else {
			window.imageDeleteButton.setVisibility(View.VISIBLE);
			window.imageDeleteButton.setEnabled(true);

			window.hasPhoto = true;
		}
	}
}
