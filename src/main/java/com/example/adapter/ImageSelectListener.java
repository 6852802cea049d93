/*
 * Toggles the adapter-wide image selection. If any row's image is already selected, a click clears
 * imagePosition to -1. Otherwise it selects this row, so its image delete button shows after the
 * refresh.
 */
package com.example.adapter;

import android.view.View;

class ImageSelectListener implements View.OnClickListener {
	final MyQuestionWindowAdapter adapter;
	private final int position;
	
	ImageSelectListener(MyQuestionWindowAdapter myQuestionWindowAdapter,
			int position) {
		this.adapter = myQuestionWindowAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		if (adapter.imageSelected) {
			adapter.imagePosition = -1;

			adapter.imageSelected = false;
		} else {

			adapter.imagePosition = position;

			adapter.imageSelected = true;
		}
		adapter.notifyDataSetChanged();
	}

}
