/*
 * Shows a list of questions as rows, each item a HashMap of strings, with title, class name, time,
 * answer count, asker name and a status line. getView inflates a row once, caches its views in a
 * MyResponseViewHolder kept in the row's tag, and then fills them from the item at that position.
 * A click on a row's container goes to MyResponseClickListener with the adapter and position, and
 * the listener reads the same item at click time. Rows are appended through addItems, and the row
 * count is the list size.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyResponseAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Each MyResponseAdapter instance has its own list, so a new screen starts with no rows.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Holds the holder most recently bound, so it is only meaningful inside one getView call.
	 */
	MyResponseViewHolder holder = null;
	Context context;
	public MyResponseAdapter(Context mcontext) {
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	} 
	public ArrayList getItems() {
		return items;
	}
	/**
	 * Appends without notifying the list, so the caller calls notifyDataSetChanged afterwards.
	 * Items must be HashMaps with string values, because getView casts them that way.
	 */
	public void addItems(ArrayList moreItems) {
		items.addAll(moreItems);
	}
	public int getCount() {
		return items.size();
	}
	public Object getItem(int position) {
		return items.get(position);
	}
	/**
	 * The position itself serves as the id.
	 */
	public long getItemId(int id) {
		return id;
	}
	/**
	 * The row is inflated with a null parent, so layout params on the row's root are not applied
	 * against the list.
	 */
	public View getView(int position, View row, ViewGroup parent) {
		if(row == null)
		{
			holder = new MyResponseViewHolder();
			row = inflater.inflate(R.layout.myresponse_list_item, null);
			holder.container   				= (LinearLayout) row.findViewById(R.id.myresponse_ly);
			holder.titleText   				= (TextView)row.findViewById(R.id.myresponse_title);
			holder.classNameText  			= (TextView)row.findViewById(R.id.myresponse_className);
			holder.timeText 				= (TextView)row.findViewById(R.id.myresponse_time); 
			holder.countText   				= (TextView)row.findViewById(R.id.myresponse_num);    		  
			holder.nameText				    = (TextView)row.findViewById(R.id.myresponse_name);
			holder.commentRow 				= (LinearLayout)row.findViewById(R.id.myresponse_list_comment_ly);
			holder.commentRow2 				= (LinearLayout)row.findViewById(R.id.myresponse_list_comment_ly2);
			holder.commentImage 			= (ImageView)row.findViewById(R.id.myresponse_list_comment_img);
			holder.commentText 				= (TextView)row.findViewById(R.id.myresponse_list_comment_text);
			holder.titleImage				= (ImageView)row.findViewById(R.id.myresponse_title_img);
			row.setTag(holder);
		} else {
			holder = (MyResponseViewHolder) row.getTag();
		}
		// ClassName must be present. prex keeps the text up to and including the first colon, so
		// "abc:d" gives "abc:", and it is empty when there is no colon.
		String classNameResult = (String) ((HashMap) items.get(position)).get("ClassName");
		String prex = classNameResult.substring(0, classNameResult.indexOf(":")+1);
		// Without "年级:", indexOf gives -1, so the suffix starts at index 2, or is empty when the
		// name is shorter.
		String postFix = classNameResult.substring(Math.min(classNameResult.indexOf("年级:")+3, classNameResult.length()));
		@SuppressWarnings("unused")
		String classNameHtml = new StringBuilder()
		.append("<font color=\"-3487030\"><i>" + prex + "</i></font>")
		.append(":")
		.append("<font color=\"-935055\"><i>" + postFix + "</i></font>").toString();
				
		String title = (String) ((HashMap) items.get(position)).get("title");
		// Keep only the text before an embedded image; without one, indexOf is -1 and the icon is hidden.
        try{  
      	  	  title = (String) title.subSequence(0, title.indexOf("<img src=http://images.example/shoujiwenda/image"));
      	  	  holder.titleImage.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            holder.titleImage.setVisibility(View.GONE);
        }				
		holder.titleText.setText(" " + title);
		
		holder.classNameText.setText(classNameResult);
		holder.timeText.setText((String) ((HashMap) items.get(position)).get("time"));		
		holder.countText.setText((String) ((HashMap) items.get(position)).get("num") + "个回答");
		holder.nameText.setText("提问者：" + (String) ((HashMap) items.get(position)).get("Uname")); 
		
		// A missing state throws NullPointerException here. Both branches show commentRow and hide
		// commentRow2; only the icon and the text differ between state "2" and any other value.
		if (((String) ((HashMap) items.get(position)).get("state")).equals("2")) {
			holder.commentRow2.setVisibility(View.GONE);
			holder.commentRow.setVisibility(View.VISIBLE);
			holder.commentImage.setBackgroundResource(R.drawable.ask_ico_query);
			holder.commentText.setText("等提问者处理");
		} else {
			holder.commentRow2.setVisibility(View.GONE);
			holder.commentRow.setVisibility(View.VISIBLE);
			holder.commentImage.setBackgroundResource(R.drawable.ask_ico_check);
			holder.commentText.setText("提问者已处理"); 
		}      	
        // A new listener is created on each bind, which ties a recycled row's click to its current
        // position.
        holder.container.setOnClickListener(new MyResponseClickListener(MyResponseAdapter.this,position));
		return row;
	}
}
