/*
 * Receives the timer task's messages on the controller's thread and sets seek bar progress to max
 * * position / duration.
 */
package com.example.entity;

import android.os.Handler;
import android.os.Message;

class PlayerProgressHandler extends Handler {

	final PlayerController controller;
	PlayerProgressHandler(PlayerController controller) {
		this.controller=controller;
	}
	@Override
	public void handleMessage(Message msg) {

		int position = controller.mediaPlayer.getCurrentPosition();
		int duration = controller.mediaPlayer.getDuration();
		if (duration > 0) {
 		
			// For example, with max 100 and 12000 of 48000 ms: 100*12000/48000 = 25.
			long pos = controller.seekBar.getMax() * position / duration;
			controller.seekBar.setProgress((int) pos);
		}

	}
 

}
