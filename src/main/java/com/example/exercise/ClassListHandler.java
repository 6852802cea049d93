/*
 * Handler that, on its own thread, swaps the activation screen's loading view for the course list.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.adapter.ActivationAdapter;

/**
 * Once the course data is ready, hides loading and binds a new adapter over courseGroups. The
 * message contents are ignored.
 */
class ClassListHandler extends Handler {
	final ActivationActivity activity;
	
	ClassListHandler(ActivationActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingView.setVisibility(View.GONE);
		// A fresh adapter is built for every message, so each call shows courseGroups as it stands
		// at that moment.
		activity.courseAdapter = new ActivationAdapter(activity, activity.courseGroups);
		activity.listView.setAdapter(activity.courseAdapter);
		activity.courseAdapter.notifyDataSetChanged();
	}
}
