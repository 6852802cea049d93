/*
 * Shows the chapter list as rows, each with a title and an exercise button, and highlights the
 * selected row. Each list item is a HashMap: getView reads its "courseName", and the click
 * listeners read its "courseID". The list is held in a static field, so the listeners read it
 * directly, and each new adapter replaces it for everyone; the constructor also publishes itself
 * through instance. A tap on a row or on its button goes to a listener, which sets
 * selectedPosition and redraws.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted until a click or a call to setSelectedPosition.
	 */
	int selectedPosition = -1;
	int classId = 0;
	String courseId = null;
	String courseName = null;
	ChapterViewHolder holder = null;
	static ArrayList chapterList = new ArrayList();
	public static ChapterListAdapter instance;
	public ChapterListAdapter(Context context, ArrayList chapterList,int classId)
	{		
		inflater=LayoutInflater.from(context);
		this.chapterList = chapterList;
		this.classId = classId;
		instance = this;
	}	
	public void setSelectedPosition(int selectedPosition)
	{		
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return chapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return chapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The three views are inflated and looked up only for a fresh row; a recycled row brings
		// its holder back through its tag.
		if(convertView==null)
		{
			holder=new ChapterViewHolder();
			convertView=inflater.inflate(R.layout.chapter_list_item, null);			
			holder.titleView = (TextView)convertView.findViewById(R.id.chapter_text);
			holder.exerciseButton = (ImageButton)convertView.findViewById(R.id.exercise_wt);
			holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.ly1);			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ChapterViewHolder)convertView.getTag();
		}	
		courseName = (String)((HashMap)chapterList.get(position)).get("courseName");
		holder.titleView.setText(courseName);
		
		
		// Listeners are created again on each bind because a recycled row may now show another
		// position. The row index is passed both as the position and as the course index.
		holder.exerciseButton.setOnClickListener(new ChapterExerciseClickListener(this,position,position));
		holder.rowLayout.setOnClickListener(new ChapterRowClickListener(this,position,position));
		if(selectedPosition==position)
		{
			holder.rowLayout.setBackgroundColor(0xfffae6c7);
			holder.exerciseButton.setBackgroundResource(R.drawable.ex_exercise_press);
		}
		else
		{
			holder.rowLayout.setBackgroundColor(0xffF6F6F6);
			holder.exerciseButton.setBackgroundResource(R.drawable.btn_exercise_sel);
		}	
		return convertView;
	}

}
