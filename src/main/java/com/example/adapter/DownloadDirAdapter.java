/*
 * Lists download folders built from ItemInfo entries. Each row shows a folder icon, an arrow, the
 * entry's label and its length as a number. Rows are recycled through a DownloadDirViewHolder
 * stored in the view's tag, so the four views are looked up only once per inflated row.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.entity.ItemInfo;
import com.example.exercise.R;

import java.util.ArrayList;

public class DownloadDirAdapter extends BaseAdapter {
	private ArrayList dirs = new ArrayList();
	private LayoutInflater inflater;

	public DownloadDirAdapter(Context context, ArrayList dirs) {
		this.inflater = LayoutInflater.from(context);
		this.dirs = dirs;
	}

	@Override
	public int getCount() {
		return dirs.size();
	}

	@Override
	public Object getItem(int position) {
		return dirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DownloadDirViewHolder holder = null;
		if (convertView == null) {
			holder = new DownloadDirViewHolder(this);

			convertView = inflater.inflate(R.layout.list_downdir_view, null);

			holder.folderIcon = (ImageView) convertView
					.findViewById(R.id.ImageView1);
			holder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.ImageView2);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.TextView1);
			holder.countView = (TextView) convertView
					.findViewById(R.id.TextView2);
			convertView.setTag(holder);
		} else {
			holder = (DownloadDirViewHolder) convertView.getTag();
		}

		// Both icons are set on every bind even though they never change, so a recycled row needs
		// no special handling.
		holder.folderIcon.setImageResource(R.drawable.folder);
		holder.arrowIcon.setImageResource(R.drawable.list_next_nomal);
		holder.nameView.setText(((ItemInfo) dirs.get(position)).label);
		
		// String.valueOf turns the length into text for setText; a bare int passed to setText
		// would be treated as a string resource id.
		holder.countView.setText(String.valueOf(((ItemInfo) dirs.get(position)).length));
		
		return convertView;
	}
}
