/*
 * Counts down the answer window's remaining time. Each tick shows the formatted time as HTML in
 * timeView and keeps the view unclickable. At "00:00:00", or when the timer ends, onFinish shows a
 * zero time and makes timeView clickable. It then hides the reply button so no new answer can be
 * started, and cancels window.countDownHelper.
 */
package com.example.exercise;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import com.example.util.CommonUtils;

public class ResponseCountdownTimer extends CountDownTimer {
	final MyReponseWindow window;

	

	public ResponseCountdownTimer(MyReponseWindow window,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.window = window;
	}

		@Override
		public void onFinish() {
			StringBuffer time = new StringBuffer();
			time.append("<font color=\"-3487030\"><i>剩余时间：</i></font>"
					+ "<font color=\"-935055\"><i>" + "00:00:00" + "</i></font>");
			window.timeView.setText(Html.fromHtml(time.toString()));
			window.timeView.setClickable(true);
			window.replyButton.setVisibility(View.GONE);
			window.countDownHelper.cancel();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// 计时间隔
			window.timeView.setClickable(false);
			StringBuffer time = new StringBuffer();
			String countTime = CommonUtils.formatDuration(millisUntilFinished);
			// When the formatted time reaches zero before the timer's own end, onFinish is called
			// directly instead of drawing the zero label here.
			if(countTime.equals("00:00:00")){
				window.countDownHelper.onFinish();
			}else{
				time.append("<font color=\"-3487030\"><i>剩余时间：</i></font>"
					                + "<font color=\"-935055\"><i>" + countTime + "</i></font>");
				window.timeView.setText(Html.fromHtml(time.toString()));
			}
		}
	}
