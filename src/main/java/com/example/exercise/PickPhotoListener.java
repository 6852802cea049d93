/*
 * Opens the system picker for any image and closes the picture popup. The pick returns to the
 * window's onActivityResult.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Gallery item of the answer window's picture popup: the picked photo goes to the window's own
 * preview (request code 1), not to a list row.
 */
class PickPhotoListener implements OnClickListener {
	final MyReponseWindow window;

	PickPhotoListener(MyReponseWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		// Set before the picker starts, so the flag is in place when the result arrives.
		window.inListMode = false;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		window.startActivityForResult(intent, 1);
		window.popupWindow.dismiss();
	}
}
