package com.example.adapter;

import android.view.View;

import com.example.exercise.MainActivity;

import java.util.HashMap;

/**
 * Opens the response screen for one question. Fields are read from the adapter's item list at click
 * time, so they reflect the list as it is then.
 */
class ProblemClickListener implements View.OnClickListener {
	
	
	
	private final String grade;
	private final String subject;
	private final int position;
	final ProblemAdapter adapter;
	
	ProblemClickListener(ProblemAdapter adapter,int position,String grade,String subject){
		this.adapter=adapter;
		this.grade=grade;
		this.subject=subject;
		this.position=position;
	}
    public void onClick(View v) {
		String time = (String) ((HashMap) adapter.items.get(position)).get("time");
		String time2 = (String) ((HashMap) adapter.items.get(position)).get("endTime");
		String name = (String) ((HashMap) adapter.items.get(position)).get("name1");
		// The row position is passed on as a decimal string.
		String isFrom = position+"";
		String imagePath = (String) ((HashMap) adapter.items.get(position)).get("photo");
		// Grade and subject are joined with ":", so "G" and "S" become "G:S".
		MainActivity.instance.openResponse((String) ((HashMap) adapter.items.get(position)).get("title1"), grade + ":" + subject, time, time2, name, isFrom, (String) ((HashMap) adapter.items.get(position)).get("ID"), (String) ((HashMap) adapter.items.get(position)).get("UserID"), (String) imagePath);
    }
}
