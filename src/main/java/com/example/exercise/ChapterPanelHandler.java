/*
 * Runs on the handler's thread when a chapter choice arrives: it splits the message text, shows
 * the chapter panel with its loading animation, stores the parsed class id and title on the
 * activity, and asks loadChapters for that class.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Receives a chapter as "id/name" text, opens the chapter panel and loads that chapter's
 * exercises.
 */
class ChapterPanelHandler extends Handler {
	final ExerciseInterfaceActivity activity;

	ChapterPanelHandler(ExerciseInterfaceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String text = msg.obj.toString();
		// msg.obj must hold "id/name"; e.g. "12/Unit one" gives classId 12 and title "Unit one".
		// With no slash, substring throws.
		String classId=text.substring(0,text.indexOf("/"));
		String className=text.substring(text.indexOf("/")+1);

		activity.chapterPanel.setVisibility(View.VISIBLE);
		activity.loadingAnimation.start();
		// A non-numeric id part throws NumberFormatException after the panel is already shown.
		activity.classId = Integer.parseInt(classId);
		activity.chapterTitle.setText(className);
		activity.loadChapters(activity.classId);
	}
}
