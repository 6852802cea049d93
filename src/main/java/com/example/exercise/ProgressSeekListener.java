/*
 * Seeks the audio player to the spot where the user releases the seek bar.
 */
package com.example.exercise;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ExerciseInterfaceActivity activity;
	int startProgress;
	int position;

	ProgressSeekListener(ExerciseInterfaceActivity activity) {
		this.activity = activity;
		startProgress = 0;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Converts bar progress to milliseconds of the track: progress 50 on a bar with max 100
		// and a 200000 ms track gives 100000. Changes not made by the user are ignored, so only a
		// drag moves position.
		if (fromUser)
			position = progress * activity.audioPlayer.mediaPlayer.getDuration() / seekBar.getMax();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// position holds where the user dropped the bar, in milliseconds.
		activity.audioPlayer.mediaPlayer.seekTo(position);
	}
}
