/*
 * Drives the remaining-time label of the question window. Each tick formats the milliseconds left
 * with CommonUtils.formatDuration, renders the result as HTML in timeText, and keeps the label
 * unclickable. When the formatted time reaches "00:00:00", or the timer ends, onFinish shows a
 * zero time and makes the label clickable. It then hides the action buttons, resets the adapter's
 * accept position, and cancels window.countdown.
 */
package com.example.exercise;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import com.example.util.CommonUtils;

public class QuestionCountdownTimer extends CountDownTimer{

	final MyQusetionWindow window ;
	public QuestionCountdownTimer(MyQusetionWindow window,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.window = window ;
	}

		@Override
		public void onFinish() {
			// If time runs out during an edit, the typed text is kept in questionText and the title,
			// as if it had been confirmed.
			if(window.alterButton.getText().equals("确认")){
				window.alterButton.setText("修改");
				
				
				window.userEdit.setVisibility(View.GONE);
				window.userTitleText.setVisibility(View.VISIBLE);
				window.questionText = window.userEdit.getText().toString();
				window.userTitleText.setText(window.questionText);
			}
			StringBuffer time = new StringBuffer();
			time.append("<font color=\"-3487030\"><i>剩余时间：</i></font>"
					+ "<font color=\"-935055\"><i>" + "00:00:00" + "</i></font>");
			window.timeText.setText(Html.fromHtml(time.toString()));
			window.timeText.setClickable(true);
			window.hideActionButtons();
			window.adapter.resetAcceptPosition();    
			// Cancelling stops further ticks when onFinish was reached early from onTick.
			window.countdown.cancel();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			window.timeText.setClickable(false);
			StringBuffer time = new StringBuffer();
			String countTime = CommonUtils.formatDuration(millisUntilFinished);
			// A tick that already formats to zero runs the expiry steps at once through onFinish
			// instead of drawing a zero label here.
			if(countTime.equals("00:00:00")){
				window.countdown.onFinish();
			}else{
				time.append("<font color=\"-3487030\"><i>剩余时间：</i></font>"
					                + "<font color=\"-935055\"><i>" + countTime + "</i></font>");
				window.timeText.setText(Html.fromHtml(time.toString()));
			}
			
			
		}
	}
