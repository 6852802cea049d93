/*
 * Shows the fourth tab's layout and attaches a CourseTabClickListener to its button. It also keeps
 * a reference to the contentLayout frame found in MainActivity's view tree.
 */
package com.example.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;

public class TestActivity4 extends Activity {
	FrameLayout contentFrame;
	Button tabButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("d4", "create");
		setContentView(R.layout.tab_activity_4);
		// The frame is looked up through MainActivity.instance, not this activity's own layout, so
		// MainActivity must already be created when this runs.
		contentFrame = (FrameLayout) MainActivity.instance
				.findViewById(R.id.contentLayout);
		tabButton = (Button) findViewById(R.id.btn4);
		tabButton.setOnClickListener(new CourseTabClickListener(this));
	}
}
