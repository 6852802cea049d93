/*
 * Shows a question-and-answer thread whose items are HashMaps and whose rows alternate by
 * position. Even rows are follow-up questions from the user named at construction and use the
 * given avatar; odd rows are answers that carry their own "NickName" and "HeadPic". Each row's
 * text is built from HTML font tags holding a prefix label and the item's "ZWContent", and its
 * time comes from "ZWAddTime". Avatars load through the supplied ImageLoader with one shared set
 * of display options.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailedInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	DetailedInfoViewHolder holder = null;
	Context context;
	String avatarUrl = null;
	String userName = null;
	String extraText = null;
	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;

	public DetailedInfoAdapter(Context context,ImageLoader imageLoader,String userName,String pic, String extraText) {

		this.context = context;
		this.userName = userName;
		this.extraText = extraText;
		avatarUrl = pic;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;

		// The logo drawable is shown while an image loads, for an empty URL and when loading
		// fails. Images are cached both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
				.build();
		
	}

	public ArrayList getItems() {
		return items;
	}
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged before the list
	 * shows the new rows.
	 */
	public void addItems(ArrayList itemList) {
		items.addAll(itemList);
	}
	@Override
	public int getCount() {
		return items.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new DetailedInfoViewHolder();
			convertView = inflater.inflate(
					R.layout.detailed_information_list_item, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.detailed_intformation_list_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.detailed_intformation_list_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.detailed_intformation_list_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.detailed_intformation_list_title);		
			convertView.setTag(holder);
		} else {
			holder = (DetailedInfoViewHolder) convertView.getTag();
		}
		StringBuilder sb = new StringBuilder();
		// The even/odd split assumes items alternate question then answer, starting at index 0;
		// the item at index 2, for example, is again shown as the user's question.
		if (position % 2 == 0) {
			sb.append("<font color=\"-9658919\">"+"追问："+"</font>"+"<font color=\"-16777216\">"+(String)((HashMap)items.get(position)).get("ZWContent")+"</font>");
			holder.contentView.setText(Html.fromHtml(sb.toString()) );
			holder.nameView.setText(userName);
			holder.timeView.setText((String) ((HashMap) items.get(position))
					.get("ZWAddTime"));
			
			imageLoader.displayImage(avatarUrl,holder.avatarView,displayOptions);
		} else {
			sb.append("<font color=\"-16777216\">"+"回答："+"</font>"+"<font color=\"-16777216\">"+(String)((HashMap)items.get(position)).get("ZWContent")+"</font>");
			holder.contentView.setText(Html.fromHtml(sb.toString()) );
			holder.nameView.setText((String)((HashMap)items.get(position)).get("NickName"));
			holder.timeView.setText((String) ((HashMap) items.get(position))
					.get("ZWAddTime"));
			imageLoader.displayImage((String)((HashMap)items.get(position)).get("HeadPic"),holder.avatarView,displayOptions);
		}

		return convertView;
	}

}
