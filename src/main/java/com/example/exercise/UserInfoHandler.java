/*
 * Fetches the current user's statistics with AskApi.fetchUserInfo and copies the first record into
 * QusetionActivity. This covers lastUserId, the AskNum, AnswerNum and MyAskAnswerNum counts, a
 * favourable-rate percentage, and the avatar loaded through imageLoader. An empty list leaves
 * every view unchanged. The nickname comes from CommonUtils.currentUser, not from the record.
 */
package com.example.exercise;

import android.os.Message;
import android.util.Log;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class UserInfoHandler extends BackgroundWorker {
	final QusetionActivity activity ;
	 UserInfoHandler(QusetionActivity activity){
		super();
		this.activity = activity ;
	} 
	 
	
	@Override
	public Object doInBackground(Map params) {
		return AskApi.fetchUserInfo();
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		 Log.i("用户详情",""+list) ;
		if (list.size() > 0) {
			activity.lastUserId = Integer.parseInt((String) ((HashMap) list.get(0))
					.get("UserID"));
			activity.questionText.setText((String) ((HashMap) list.get(0))
					.get("AskNum"));
			activity.haveQuestionText.setText((String) ((HashMap) list.get(0))
					.get("AnswerNum"));

			// A RightNum of 0 shows "0%" without dividing, and an AnswerNum of "0" does the same,
			// so BigDecimal never divides by zero.
			if (Integer.parseInt((String) ((HashMap) list.get(0))
					.get("RightNum")) == 0) {
				activity.favourableText.setText("0" + "%");
			} else {
				BigDecimal answerNum = new BigDecimal((String) ((HashMap) list.get(0))
						.get("AnswerNum"));
				if (("" + answerNum).equals("0")) {
					
					activity.favourableText.setText("0" + "%");
				} else {
					BigDecimal rightNum = new BigDecimal((String) ((HashMap) list
							.get(0)).get("RightNum"));

					// MathContext(2) rounds the ratio to two significant digits before scaling;
					// for example, RightNum 7 over AnswerNum 9 gives 0.78, then 78.00, and the
					// string "78.0".
					String goodRate = String.valueOf(rightNum.divide(answerNum,
							new MathContext(2)).multiply(new BigDecimal(100))
							.doubleValue());

					// Cutting at the decimal point drops the fraction, so "78.0" becomes "78" and
					// 1/1 gives "100".
					goodRate = goodRate.substring(0, goodRate.indexOf("."));
					activity.favourableText.setText(goodRate + "%");
				}
			}
			activity.replyText.setText((String) ((HashMap) list
					.get(0)).get("MyAskAnswerNum"));
			activity.avatarUrl = (String) ((HashMap) list.get(0))
					.get("path");
			activity.imageLoader.displayImage(activity.avatarUrl,
					activity.askImage, activity.displayOptions);

			if (CommonUtils.currentUser != null) {
				activity.nameText.setText(CommonUtils.currentUser.getNickName() + "");

			}
		}
	}
}
