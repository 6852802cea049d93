/*
 * Opens the detail screen for one ReplyWindowAdapter row on click, reading the lowercase keys
 * content, name and time plus ID from the row's map and adding the adapter-level ownerId,
 * answerId, courseId and pageTitle.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.MainActivity;

import java.util.HashMap;

class ReplyDetailListener implements OnClickListener{
	/**
	 * Captured at construction, so a click reads whatever items holds at this index at that
	 * moment.
	 */
	private final int position;
	final ReplyWindowAdapter adapter;
	
	ReplyDetailListener(ReplyWindowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;		
	}
	@Override
	public void onClick(View v) {
		// The last argument is "1", where the answer and more detail listeners pass "0".
		// Content, name, time and ID come from the bound position.
		MainActivity.instance.openDetail((String) ((HashMap) adapter.items.get(position)).get("content"),
				(String) ((HashMap) adapter.items.get(position)).get("name"),
				(String) ((HashMap) adapter.items.get(position)).get("time"),
				adapter.ownerId,(String) ((HashMap) adapter.items.get(position)).get("ID"),adapter.answerId,
				adapter.courseId,adapter.pageTitle,"1");
	}
}
