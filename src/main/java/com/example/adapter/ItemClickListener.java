package com.example.adapter;

import android.view.View;

import com.example.exercise.MainActivity;

import java.util.HashMap;

/**
 * Opens the same question screen as SolveClickListener, but is attached to the row layout. Values
 * are read from the adapter's list at click time.
 */
class ItemClickListener implements View.OnClickListener {
	final MyQuestionAdapter adapter;
	private final int position;
	private final String grade;
	private final String subject;

	ItemClickListener(MyQuestionAdapter myQuestionAdapter,
					  int position,String grade, String subject) {
		this.adapter = myQuestionAdapter;
		this.position = position;
		this.grade = grade;
		this.subject = subject;
	}

	@Override
	public void onClick(View view) {
		
		// The item at position must still exist in adapter.items when the row is
		// clicked.
		MainActivity.instance.openQuestion((String) ((HashMap) adapter.items.get(position)).get("title"),grade+":"+subject,
				(String) ((HashMap) adapter.items.get(position)).get("time"),
				(String) ((HashMap) adapter.items.get(position)).get("ID"),
				(String) ((HashMap) adapter.items.get(position)).get("endtime"),
				(String) ((HashMap) adapter.items.get(position)).get("HeadPic"),
				(String) ((HashMap) adapter.items.get(position)).get("UserID")
		);
	}

}
