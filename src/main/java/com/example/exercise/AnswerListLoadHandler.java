/*
 * Loads the answers for one question off the main thread through AskAnswerLoader, then updates the
 * DetailedInformation page in handleMessage. handleMessage reads the row list from msg.obj and
 * sets the list's load-finish flag, the empty-state image, the adapter rows and the reply button.
 * It also stores followUpState, askerId, answererId and currentUserId on the activity, and
 * DetailedInformationClickListener reads these on submit, so a submit depends on a load having
 * finished first.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.AskAnswerLoader;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AnswerListLoadHandler extends BackgroundWorker {
	
	final DetailedInformation activity;
	private final String askId;
	private final String answerId;
	
	AnswerListLoadHandler(DetailedInformation detailedInformation,String askId,String answerId){
		this.activity = detailedInformation;
		this.askId = askId;
		this.answerId = answerId;
	}

	@Override
	public Object doInBackground(Map params) {
		return AskAnswerLoader.loadAskAnswers(this.askId, this.answerId);
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj is cast unchecked and must be a non-null list, or the size checks below throw.
		ArrayList<HashMap<String, String>> answers = (ArrayList<HashMap<String, String>>)msg.obj;
		String firstAnswerId = "null";
		// Exactly 10 rows leaves the list open for more loading. Any other count marks it
		// finished: 7 rows, for example, sets loadFinish to true and still shows them.
		if(answers.size() == 10){
			if(activity.listView.isLoadFinish()){
				activity.listView.setLoadFinish(false);
			}
		}else{
			if(!activity.listView.isLoadFinish()){
				activity.listView.setLoadFinish(true);
			}
			// With no rows, the empty image shows only when the network is up; otherwise a toast
			// asks the user to check the network, and nothing else changes.
			if(answers.size() == 0){
				activity.listView.onRefreshComplete();
				if(CommonUtils.isNetworkAvailable(activity.context)){
					activity.detailImage.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(activity, "请检查网络状况", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		activity.listView.onRefreshComplete();
		// firstAnswerId keeps the literal "null" when the network is down, which shows the empty
		// image instead of the rows.
		if(CommonUtils.isNetworkAvailable(activity.context)){
			firstAnswerId = answers.get(0).get("ID");
		}
		if(firstAnswerId.equals("null")){
			activity.listView.onRefreshComplete();
			activity.detailImage.setVisibility(View.VISIBLE);
		}else{
	    String id = answers.get(0).get("ID");
	    activity.followUpState = answers.get(0).get("ZWTF");
	    // These first-row fields, the page's userId and the current user's id must all parse as
	    // integers, or parseInt throws NumberFormatException.
	    int adoptedAnswerId = Integer.parseInt(answers.get(0).get("AnswerID"));
	    activity.askerId = Integer.parseInt(activity.userId);
	    activity.answererId = Integer.parseInt(answers.get(0).get("UserID"));
	    activity.currentUserId = Integer.parseInt(CommonUtils.currentUser.getUserId());
	    // A first row whose ID is "0" counts as no answers, so the image shows and the adapter
	    // keeps its old rows.
	    if(id.equals("0")){
	    	activity.detailImage.setVisibility(View.VISIBLE);
	    }else{
	    	activity.detailImage.setVisibility(View.GONE);
	    	activity.adapter.getItems().clear();
			activity.adapter.addItems(answers);
			activity.adapter.notifyDataSetChanged();
	    }
		// The reply button is only ever shown here, never hidden. It appears when no answer is
		// adopted (AnswerID 0) and the current user is the asker or the first answerer.
		if(adoptedAnswerId == 0){
			if(activity.askerId == activity.currentUserId || activity.answererId == activity.currentUserId){
				activity.replyButton.setVisibility(View.VISIBLE);
			}
		}
	}
	}
}
