/*
 * On click, records the position as the adapter's selection. It then flips the selected flag of
 * the FileInfo at that position in the list stored as the adapter's first item. Finally it sets
 * this row's check button to the not-checked drawable and redraws the list. The cast to
 * List<FileInfo> is unchecked.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.R;
import com.example.entity.FileInfo;

import java.util.List;

class SelectionClickListener implements OnClickListener{
	final ActivationAdapter adapter;
	private final int position;
	private final CheckHolder holder;
	
	
	
	SelectionClickListener(ActivationAdapter adapter,int position, CheckHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {		
		adapter.selectedPosition = position;
		if(((List<FileInfo>) adapter.items.get(0)).get(position).selected) {
			((List<FileInfo>) adapter.items.get(0)).get(position).selected = !((List<FileInfo>) adapter.items.get(0)).get(position).selected;
		} else {
			((List<FileInfo>) adapter.items.get(0)).get(position).selected = !((List<FileInfo>) adapter.items.get(0)).get(position).selected;
		}
		holder.checkButton.setBackgroundResource(R.drawable.activation_notcheck);
		adapter.notifyDataSetChanged();
	}	
}
