/*
 * Timer-thread tick that posts an empty message 0 to the progress handler. It posts only while a
 * player exists, is playing and the bar is not pressed.
 */
package com.example.entity;

import java.util.TimerTask;

class PlayerTimerTask extends TimerTask {

	final PlayerController controller;

	PlayerTimerTask(PlayerController controller) {
		this.controller=controller;
	}

	@Override
	public void run() {
		if ((controller.mediaPlayer == null)) {
		} else if ((!controller.mediaPlayer.isPlaying())) {
		} else if (controller.seekBar.isPressed()) {
		} else {
			controller.progressHandler.sendEmptyMessage(0);
		}
 
	}
 

}
