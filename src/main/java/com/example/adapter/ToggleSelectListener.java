package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleSelectListener implements OnClickListener{
	private final int position;
	final MyQuestionWindowAdapter adapter;
	
	ToggleSelectListener(MyQuestionWindowAdapter adapter,int position ) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		// voiceRecording is adapter-wide: while it is set, a tap on any row clears it and resets
		// voiceDeletePosition to -1.
		if(adapter.voiceRecording) {
			adapter.voiceDeletePosition = -1;
			adapter.voiceRecording = false;
		} else {
			adapter.voiceDeletePosition = position;
			adapter.voiceRecording = true;
		}
		adapter.notifyDataSetChanged();
	}
}
