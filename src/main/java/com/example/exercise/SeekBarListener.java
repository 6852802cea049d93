package com.example.exercise;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ExerciseActivity activity;
    int progress;
    int startProgress;

    SeekBarListener(final ExerciseActivity activity) {
        this.activity = activity;
        startProgress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Intentionally empty: playback position is applied in onStopTrackingTouch.
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Intentionally empty.
    }

    /**
     * Seeks to the value held in the progress field, which MediaPlayer.seekTo reads as
     * milliseconds. The callbacks above do not change that field.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.audioPlayer.mediaPlayer.seekTo(progress);
    }
}
