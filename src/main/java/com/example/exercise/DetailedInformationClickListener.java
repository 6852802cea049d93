/*
 * Dispatches clicks on the question detail page by view id. The reply button toggles the input
 * panel and its own label, and submit checks the input and sends either a follow-up question or a
 * reply. The close button finishes the activity, and the user photo opens ImageHandle with the
 * displayed image URL.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;

class DetailedInformationClickListener implements View.OnClickListener {

	final DetailedInformation activity;
	
	DetailedInformationClickListener(DetailedInformation detailedInformation){
		this.activity = detailedInformation;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detail_information_reply:
			// The button's label stands for the panel state, so the label must equal this exact
			// string for the panel to open.
			if(activity.replyButton.getText().toString().equals("我来回答")){
				activity.submitLayout.setVisibility(View.VISIBLE);
				activity.replyButton.setText("取消回答");
			}else{
				activity.submitLayout.setVisibility(View.GONE);
				activity.replyButton.setText("我来回答");
			}
			break;
		case R.id.detail_information_submit:
			// Input needs at least 5 characters; a length of exactly 4 is rejected.
			if(activity.contentInput.getText().length() > 4){
				// askerId, answererId and currentUserId come from AnswerListLoadHandler: this page's
				// userId, the first answer's UserID and the current user's id. followUpState is the
				// first answer's ZWTF.
				if(activity.askerId == activity.currentUserId){
					// The asker may send a follow-up only when followUpState is "4". A user who is
					// neither the asker nor the first answerer gets no action and no message.
					if(activity.followUpState.equals("4")){
					activity.submitQuestion(activity.answerId, activity.askId, activity.contentInput.getText().toString());
					// On success the label and panel reset, as when cancelling.
					activity.replyButton.setText("我来回答");
					activity.submitLayout.setVisibility(View.GONE);
					}else{
						activity.handleSubmitResult("已经提交过追问,请耐心等待网友回复...");
					}
				}else
					if(activity.answererId == activity.currentUserId){
					// The first answerer may reply only when followUpState is "3".
					if(activity.followUpState.equals("3")){
					activity.sendReply();
					activity.replyButton.setText("我来回答");
					activity.submitLayout.setVisibility(View.GONE);
					}else{
						activity.handleSubmitResult("你已经进行过回复,请耐心等待追问后再评论");
					}
				}
			}else{
				activity.handleSubmitResult("输入内容长度过短");
			}
			break;
		case R.id.detailed_information_text_close:
			activity.finish();
			break;
		case R.id.detailed_information_user_title_photo:
			Intent photoIntent = new Intent(activity,ImageHandle.class);
			photoIntent.putExtra("url", activity.displayedImageUrl);
			photoIntent.putExtra("state", "0");
			photoIntent.putExtra("activity", "3");
			activity.startActivity(photoIntent);
			break;
		}
	}
	
}
