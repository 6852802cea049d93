/*
 * Lists courses by name, each with a play icon, and gives the selected row a background; no status
 * text is shown. Every getView call inflates a fresh row, so unselected rows keep the layout's
 * default background without any reset. The setters only replace fields, so callers call
 * notifyDataSetChanged to redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.entity.Course;
import com.example.exercise.R;

import java.util.ArrayList;
import java.util.List;

public class CourseSimpleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private int selectedPosition;
	private List courses = new ArrayList();


	public CourseSimpleAdapter(Context context, List courses,int selectedPosition) {
		this.courses = courses;
		this.selectedPosition = selectedPosition;
		this.inflater = LayoutInflater.from(context);
		
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public void setCourses(List courses) {
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.course_list_view, null);
		
		
		// selectedPosition is compared directly with the row index, so a value outside 0 to
		// getCount()-1 highlights nothing.
		if(position == selectedPosition)
		{
			convertView.setBackgroundResource(R.color.green_bg);
		}
		TextView nameView = (TextView)convertView.findViewById(R.id.course_textView);
		ImageView playImgView = (ImageView)convertView.findViewById(R.id.coursePlayImgView);
		// courses must hold Course objects, or this cast fails.
		nameView.setText(((Course) courses.get(position)).courseName);
		playImgView.setImageResource(R.drawable.list_play_nomal);
	
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
