/*
 * Connects the playback seek bar to playerController: dragging pauses playback and previews the
 * target time in timerView, and releasing seeks.
 */
package com.example.exercise;

import android.widget.SeekBar;

class CourseSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final CourseActivity activity;
	
	CourseSeekBarListener(CourseActivity courseActivity){
		this.activity = courseActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if(fromUser){
			// Progress is scaled to a time, multiplying before dividing: progress 50 of max 100 on
			// a 600000 duration gives 300000.
			String time = activity.playerController.formatTime(seekbar.getProgress() * activity.playerController.getDuration() / seekbar.getMax());
			activity.timerView.setText(time + " / " + activity.playerController.getDurationText());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		activity.playerController.pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if(!activity.playerController.isPlaying()){
			activity.playButton.setImageResource(R.drawable.player_bottom_suspend);
		}
		// seekTo gets the raw bar progress, not the scaled time used for the preview.
		activity.playerController.seekTo(seekbar.getProgress());
	}
}
