/*
 * On click, shows a toast and sets selectedPosition to -1, which matches no row.
 * notifyDataSetChanged then redraws every row with its answer input closed.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.MyReponseWindow;

class ReplySubmitListener implements OnClickListener{
	final ReplyWindowAdapter adapter;
	ReplySubmitListener(ReplyWindowAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		MyReponseWindow.instance.showToast("提交成功");
		adapter.selectedPosition = -1;
		adapter.expanded = false;
		adapter.notifyDataSetChanged();
		
	}
}
