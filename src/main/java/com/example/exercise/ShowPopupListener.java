/*
 * Shows popupWindow centred over the window of popupView, dismissing it first if it is already
 * showing; any exception from these calls is ignored.
 */
package com.example.exercise;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

class ShowPopupListener implements OnClickListener{
	final MyReponseWindow window;
	
	 ShowPopupListener(MyReponseWindow window){
		this.window = window;
	}

	
	@Override
	public void onClick(View view) {
		try {
			if (window.popupWindow.isShowing()) {
				window.popupWindow.dismiss();
			}
			window.popupWindow.showAtLocation(window.popupView,
					Gravity.CENTER, 0, 0);
		} catch (Exception e) {
		}
	}
}
