package com.example.adapter;

import android.view.View;

import com.example.exercise.MainActivity;

import java.util.HashMap;

/**
 * Reads the adapter's list at click time rather than at bind time, so the entry at position
 * must still exist then.
 */
class SolveClickListener implements View.OnClickListener {
	private final int position;
	final MyQuestionAdapter adapter;
	private final String grade;
	private final String subject;

	SolveClickListener( MyQuestionAdapter adapter, int position,String grade, String subject) {
		this.adapter = adapter;
		this.position = position;
		this.grade = grade;
		this.subject = subject;
	}

	@Override
	public void onClick(View view) {
		// The second argument is rebuilt as "grade:subject" from the captured values. The rest
		// comes from the item's map.
		MainActivity.instance.openQuestion((String) ((HashMap) adapter.items.get(position)).get("title"),grade+":"+subject,
				(String) ((HashMap) adapter.items.get(position)).get("time"),
				(String) ((HashMap) adapter.items.get(position)).get("ID"),
				(String) ((HashMap) adapter.items.get(position)).get("endtime"),
				(String) ((HashMap) adapter.items.get(position)).get("HeadPic"),
				(String) ((HashMap) adapter.items.get(position)).get("UserID")
		);
	}
}
