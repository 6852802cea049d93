/*
 * Toggles one adapter-wide voice selection; when nothing is selected a click selects this row, so
 * moving the selection to another row takes two taps, one to clear and one to select.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class VoiceSelectListener implements OnClickListener{
	private final int position;
	final MyQuestionWindowAdapter adapter;
	
	VoiceSelectListener(MyQuestionWindowAdapter adapter,int position ) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		// voiceSelected is adapter-wide: while it is set, a tap on any row clears it and resets
		// voicePosition to -1.
		if(adapter.voiceSelected) {
			adapter.voicePosition = -1;
			adapter.voiceSelected = false;
		} else {
			adapter.voicePosition = position;
			adapter.voiceSelected = true;
		}
		adapter.notifyDataSetChanged();
	}
}
