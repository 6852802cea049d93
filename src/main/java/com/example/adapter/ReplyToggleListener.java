/*
 * Opens or closes a row's answer input. While one is open, a click on any row closes it
 * (selectedPosition -2) rather than moving it; otherwise this row opens. notifyDataSetChanged then
 * redraws the list.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ReplyToggleListener implements OnClickListener{
	private final int position;
	final ReplyWindowAdapter adapter;
	
	ReplyToggleListener(ReplyWindowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		if (adapter.expanded) {	
			adapter.selectedPosition = -2;
			adapter.expanded = false;
		} else {
			adapter.selectedPosition = position;
			adapter.expanded = true;
		}		
		adapter.notifyDataSetChanged();		
	}
}
