/*
 * Opens the exercise screen as an untitled, right-aligned window sized from the display, and asks
 * the load handler for the class and course passed in the intent; answers go through
 * DialogRecordTask instead.
 */
package com.example.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ExerciseDioLogAct extends ExerciseActivity {

	public static ExerciseDioLogAct dialogInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate, which sets the content view.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		dialogInstance = this;

		Intent intent = getIntent();
		String classid = intent.getStringExtra("classid");
		String classname = intent.getStringExtra("classname");
		String courseId = intent.getStringExtra("courseId");

		// instance is this activity by now, since super.onCreate set it.
		LinearLayout ex_ly = (LinearLayout) ExerciseActivity.instance
				.findViewById(R.id.ex_ly);
		ViewGroup.LayoutParams params = ex_ly.getLayoutParams();

		// 把当前的WindowManager传给localWindowManager变量
		WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		getWindow().setGravity(Gravity.RIGHT);

		// 获得默认显示设备
		Display display = localWindowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Subtracts two 35ths of the width in integer steps, then 300 more. Example: 1280 gives 36
		// twice, so 1208, then 908.
		int recordScreenWidth = screenWidth - screenWidth / 35 * 2;

		int screenHeight = display.getHeight();

		params.width = recordScreenWidth - 300;
		params.height = screenHeight;
		ex_ly.setLayoutParams(params);
		Message msg = new Message();
		// The handler gets one string joining classid, courseid and coursename with their values.
		msg.obj = "classid" + classid + "courseid" + courseId + "coursename"
				+ classname;
		ExerciseActivity.instance.exerciseHandler.sendMessage(msg);

	}

	@Override
	public void submitAnswer(final int courseId, final int exerciseId,
			final int answer) {
		new DialogRecordTask(this, courseId, exerciseId, answer).execute(null);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;

	}

}
