/*
 * On pull-to-refresh, hides the empty-state image and asks the activity to reload answers for the
 * same askId and answerId.
 */
package com.example.exercise;

import android.view.View;

import com.example.view.OnRefreshListener;

class DetailedInformationRefreshListener implements OnRefreshListener {

	final DetailedInformation activity;
	
	DetailedInformationRefreshListener(DetailedInformation detailedInformation){
		this.activity = detailedInformation;
	}
	
	@Override
	public void onRefresh() {
		activity.detailImage.setVisibility(View.GONE);
		activity.loadAnswers(activity.askId, activity.answerId);
	}
}
