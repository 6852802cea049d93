/*
 * Runs on the handler's thread and refreshes the player's time display through updateTimer on
 * message 1; other message codes are ignored.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;

/**
 * Player timer label: the progress timer sends message 1 once a second while the video plays.
 */
class CourseHandler extends Handler {

	final CourseActivity activity;

	CourseHandler(CourseActivity courseActivity) {
		this.activity = courseActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateTimer();
		}
	}
}
