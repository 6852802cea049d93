/*
 * Alternates audio playback for one row through MyQusetionWindow.playAudio. When the adapter-wide
 * playing flag is set, it passes mode 1 and clears the flag; otherwise it passes mode 0 and sets
 * the flag. All rows share that flag.
 */
package com.example.adapter;

import android.view.View;

import com.example.exercise.MyQusetionWindow;

class PlayClickListener implements View.OnClickListener {
	private final int position;

	final MyQuestionWindowAdapter adapter;

	PlayClickListener(MyQuestionWindowAdapter myQuestionWindowAdapter,
			int position) {
		this.adapter = myQuestionWindowAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.playing) {

			MyQusetionWindow.instance.playAudio(position, 1);

			adapter.playing = false;
		} else {

			MyQusetionWindow.instance.playAudio(position, 0);

			adapter.playing = true;
		}

	}

}
