/*
 * Opens MyQusetionClick from QusetionActivity and passes the string extra "state" with the value
 * "0" for the opened screen to read.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenQuestionListener implements OnClickListener{
	final QusetionActivity activity;
	
	 OpenQuestionListener(QusetionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,MyQusetionClick.class) ;
		intent.putExtra("state", "0") ;
		activity.startActivity(intent);
		
		
	}
}
