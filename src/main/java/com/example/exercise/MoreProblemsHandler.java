/*
 * Loads the next page of questions in the background and appends it to the list view's adapter. A
 * full page of 10 keeps the "load more" footer showing; a shorter page sets loadFinished.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;

import com.example.api.AskListLoader;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//加载更多
class MoreProblemsHandler extends BackgroundWorker {
	
	@Override
	public Object doInBackground(Map map) {
		// Passes 1, where ProblemsLoadHandler passes 0 for the first load.
		return AskListLoader.loadAskList(1);
	}
	
	@Override
	public void handleMessage(Message msg) {
		ArrayList<HashMap<String, String>> listResult=(ArrayList<HashMap<String, String>>) msg.obj;
		// Exactly 10 items means more may follow; 9 or fewer marks the end.
		if (listResult.size() == 10) {
			view.footerText.setText("加载更多");
			view.footerProgress.setVisibility(View.VISIBLE);
		} else {
			view.loadFinished = true;
		}
		view.adapter.getItems().addAll(listResult);
		view.adapter.notifyDataSetChanged();
	}
	
	MoreProblemsHandler(MyProblemsPullToRefrshListView view){
		this.view=view;
	}
	
	final MyProblemsPullToRefrshListView view;
}
