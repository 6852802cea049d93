/*
 * Shows a list built from the first element of the given list, which is itself a list of FileInfo
 * entries. Row 0 is a header with fixed title text, and later rows show an entry's title next to a
 * check button. Views are recycled through a holder kept in each view's tag, and each bind
 * attaches a new click listener for its position. selectedPosition starts at 0 and is read
 * together with each entry's selected flag to choose the button background.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.exercise.R;

import java.util.List;

public class ActivationAdapter extends BaseAdapter {
	/**
	 * Only element 0 is read. It must be a List whose elements getView casts to FileInfo, and that
	 * includes index 0 for the header row.
	 */
	List items;
	private Context context;

	int selectedPosition = 0;// 选中的位置

	public ActivationAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public int getCount() {
		// The row count is the inner list's size, so the header takes index 0 of that same list.
		// An empty outer list makes get(0) throw.
		return ((List) items.get(0)).size();
		
	}

	public Object getItem(int position) {

		// Returns the position itself rather than the entry at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckHolder holder;
		if (null == convertView) {
			LayoutInflater inf = LayoutInflater.from(context);
			convertView = inf.inflate(R.layout.activation_list_child, null,
					true);
			holder = new CheckHolder(this);
			holder.checkButton = ((Button) convertView
					.findViewById(R.id.activation_imging));
			holder.headerText = ((TextView) convertView
					.findViewById(R.id.activation_texting));
			holder.subText = ((TextView) convertView
					.findViewById(R.id.activation_txting));
			holder.rowLayout = ((LinearLayout) convertView
					.findViewById(R.id.activation_lin));
			convertView.setTag(holder);
		} else {
			holder = (CheckHolder) convertView.getTag();
		}

		// The header row hides the check button and shows fixed title text instead of a class name.
		if (position == 0) {
			holder.checkButton.setVisibility(View.GONE);
			holder.headerText.setText("课程激活");
			holder.headerText.setVisibility(View.VISIBLE);
		} else {
			holder.checkButton.setVisibility(View.VISIBLE);
			holder.headerText.setVisibility(View.GONE);
			holder.subText.setText(((com.example.entity.FileInfo) ((List) items
					.get(0)).get(position)).title);
		}
		holder.checkButton.setOnClickListener(new SelectionClickListener(this,
				position, holder));

		// A selected entry gets activation_notcheck only when it is at selectedPosition. Every
		// other case, including an unselected entry, gets activatin_check.
		if (((com.example.entity.FileInfo) ((List) items.get(0)).get(position)).selected) {
			if (position == selectedPosition) {
				holder.checkButton
						.setBackgroundResource(R.drawable.activation_notcheck);
			} else {
				holder.checkButton
						.setBackgroundResource(R.drawable.activatin_check);
			}
		} else {
			holder.checkButton.setBackgroundResource(R.drawable.activatin_check);
		}

		return convertView;
	}
}
