/*
 * On click, stores its row index in the adapter's single shared imageDeletePosition, so every row
 * compares against one adapter-wide value when rebound.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ImageDeleteListener implements OnClickListener{
	private final int position;
	final MyQuestionWindowAdapter adapter;
	
	ImageDeleteListener(MyQuestionWindowAdapter adapter,int position ) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
        // Records this row's bind-time position, then rebinds every row so the selection is
        // redrawn.
        adapter.imageDeletePosition = position;
		adapter.notifyDataSetChanged();	
	}
}
