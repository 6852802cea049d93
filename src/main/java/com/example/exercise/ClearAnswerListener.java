/*
 * Removes the attached photo from the answer form. The preview and its delete button are hidden
 * and disabled, hasPhoto is cleared, and imageTag is emptied so the next submission carries no
 * image markup.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class ClearAnswerListener implements OnClickListener{
	final MyReponseWindow window ;
	
	
	
	 ClearAnswerListener(MyReponseWindow window){
		this.window = window;
	}

	
	@Override
	public void onClick(View view) {
		window.photoImageView.setVisibility(View.GONE);
		window.imageDeleteButton.setVisibility(View.GONE);
		window.photoImageView.setEnabled(false);
		window.imageDeleteButton.setEnabled(false);
		window.hasPhoto = false ;
		window.imageTag = "" ;
	}
}
