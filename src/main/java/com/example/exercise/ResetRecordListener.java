/*
 * Discards the recorded answer. Playback and its animation stop, and contentLayout plus the
 * microphone icon, play, delete and duration views are hidden. The three controls are disabled,
 * and isRecording is cleared so the next toggle shows play and delete again.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

class  ResetRecordListener implements OnClickListener{
	final MyReponseWindow window;
	
	
	
	 ResetRecordListener(MyReponseWindow window){
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		window.audioAnimation.stop() ;
		window.mediaPlayer.stop() ;
		window.contentLayout.setVisibility(View.GONE) ;
		
		window.microIcon.setVisibility(View.GONE);
		window.microPlayButton.setVisibility(View.GONE);
		window.microDeleteButton.setVisibility(View.GONE);
		window.microTimeView.setVisibility(View.GONE);
		
		window.microIcon.setEnabled(false);
		window.microPlayButton.setEnabled(false);
		window.microDeleteButton.setEnabled(false);
		
		window.isRecording = false ;
	}
}
