/*
 * On click, stores its row index in MyQuestionWindowAdapter's shared voiceDeletePosition, so only
 * one row at a time across the whole list holds that mark.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class VoiceDeleteListener implements OnClickListener{
	private final int position;
	final MyQuestionWindowAdapter adapter;
	
	VoiceDeleteListener(MyQuestionWindowAdapter adapter,int position ) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
        // Records this row's bind-time position as voiceDeletePosition and rebinds every row to
        // show it.
        adapter.voiceDeletePosition = position;
		adapter.notifyDataSetChanged();	
	}
}
