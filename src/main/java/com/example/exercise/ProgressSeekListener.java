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
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to position rather than the bar's progress, so position must already hold the
		// target in milliseconds.
		activity.audioPlayer.mediaPlayer.seekTo(position);
	}
}
