/*
 * Closes the answer window with the scroll-left transition, which is set right after finish() so
 * it applies to this exit.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class FinishActivityListener implements OnClickListener{
	final MyReponseWindow window ;
	
	
	
	 FinishActivityListener(MyReponseWindow window){
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		    window.finish() ;// 关闭activity
		    window.overridePendingTransition(R.anim.scroll_left_in,R.anim.scroll_left_out) ;
	}
}
