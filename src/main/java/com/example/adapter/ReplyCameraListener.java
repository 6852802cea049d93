/*
 * On click, sets MyReponseWindow.instance's inListMode flag first and then passes this row's
 * position to pickImage.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.MyReponseWindow;

class ReplyCameraListener implements OnClickListener{
	private final int position;
	final ReplyWindowAdapter adapter;
	ReplyCameraListener(ReplyWindowAdapter adapter,int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		MyReponseWindow.instance.inListMode = true;	
		MyReponseWindow.instance.pickImage(position);
	}
}
