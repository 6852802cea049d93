/*
 * Sets the player volume from the volume seek bar and picks the speaker icon by the fraction of
 * the range reached, unmuting for any nonzero level.
 */
package com.example.exercise;

import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final CourseActivity activity;
	
	VolumeSeekBarListener(CourseActivity courseActivity){
		this.activity = courseActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if(fromUser){
			// The bar's max is reset to the player's max volume on every user change, so this
			// variable holds the max, not the current volume. It must be nonzero for the divisions
			// below.
			int currentVolume = activity.playerController.getMaxVolume();
			activity.voiceSeekBar.setMax(currentVolume);
			// Progress 0 shows the quiet icon but does not change the mute state.
			if(progress == 0){
				activity.voiceButton.setImageResource(R.drawable.player_bottom_sound_quiet1);
			}else if(progress > 0 && (progress*3/currentVolume == 0)){
				if(activity.playerController.isMuted()){
					activity.playerController.setMuted(false);
				}
				activity.voiceButton.setImageResource(R.drawable.player_bottom_sound_min1);
			}else if(progress*3/currentVolume == 1){
				if(activity.playerController.isMuted()){
					activity.playerController.setMuted(false);
				}
				activity.voiceButton.setImageResource(R.drawable.player_bottom_sound_middle1);
			}else if(progress*3/currentVolume >= 2){
				if(activity.playerController.isMuted()){
					activity.playerController.setMuted(false);
				}
				activity.voiceButton.setImageResource(R.drawable.player_bottom_sound_max1);
			}
			activity.playerController.setVolume(progress);
			activity.voiceSeekBar.setProgress(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {}
}
