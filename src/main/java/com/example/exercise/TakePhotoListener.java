/*
 * Launches the camera with ACTION_IMAGE_CAPTURE under request code 2, so the result returns to the
 * window's onActivityResult, then closes the popup.
 */
package com.example.exercise;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

class TakePhotoListener implements OnClickListener{
	final MyReponseWindow window;
	
	 TakePhotoListener(MyReponseWindow window){
		this.window = window;
	}

	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		window.startActivityForResult(intent, 2);
		window.popupWindow.dismiss();
	}
}
