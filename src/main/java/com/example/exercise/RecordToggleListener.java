/*
 * Toggles playback of the recorded answer. If the audio animation is running, both the animation
 * and mediaPlayer stop; otherwise the animation starts and mediaPlayer plays a fixed .amr file
 * under external storage.
 */
package com.example.exercise;

import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.IOException;

class RecordToggleListener implements OnClickListener{
	
	final MyReponseWindow window;
	
	 RecordToggleListener(MyReponseWindow window){
		this.window = window;
	}

	@Override
	public void onClick(View view) {
		if (window.audioAnimation.isRunning()) {
			window.audioAnimation.stop();
			window.mediaPlayer.stop();
		} else {
			window.audioAnimation.start();
			try {
				// reset() returns the player to idle so setDataSource is accepted after an earlier
				// play; prepare() is synchronous and must come before start().
				window.mediaPlayer.reset();
				window.mediaPlayer.setDataSource(
						Environment.getExternalStorageDirectory().getPath()
								+ "/233elementarySchool/audio" + "/录音文件_" + ".amr");
				window.mediaPlayer.prepare();
				window.mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
