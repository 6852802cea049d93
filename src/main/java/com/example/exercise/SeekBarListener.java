package com.example.exercise;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ExerciseActivity activity;
    int position;
    int startProgress;

    SeekBarListener(final ExerciseActivity activity) {
        this.activity = activity;
        startProgress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The position that the user drags to is applied in onStopTrackingTouch.
        if (fromUser)
            position = progress * activity.audioPlayer.mediaPlayer.getDuration() / seekBar.getMax();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Intentionally empty.
    }

    /**
     * Seeks to the value held in the position field, in milliseconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.audioPlayer.mediaPlayer.seekTo(position);
    }
}
