/*
 * Shadows AudioManager for Robolectric so that a muted stream's volume reads as 0, while an
 * unmuted stream falls through to the volume stored by the inherited shadow.
 */
package com.example.exercise;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/** The host's part: as on a device, a muted stream's volume reads 0 until it is unmuted. */
@Implements(AudioManager.class)
public class ShadowMutedAudioManager extends ShadowAudioManager {
	@Implementation
	@Override
	protected int getStreamVolume(int streamType) {
		return isStreamMute(streamType) ? 0 : super.getStreamVolume(streamType);
	}
}
