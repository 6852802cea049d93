/*
 * Lists courses; each row shows the course name, a play icon and a status text. The status depends
 * on the purchase and network values given at construction. When buyState is "0" and netType is 0,
 * a non-free course is marked "未购买", unless a logged-in user's own buy state is something other
 * than "0". In every other case the status comes from matching courseId against the downloading
 * and downloaded lists. The setters change only fields, so the caller must call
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
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int selectedPosition;
	private String buyState="0";
	private List courses = new ArrayList();
	private ArrayList downloadingCourses = new ArrayList();
	private ArrayList downloadedCourses = new ArrayList();
	
	private int netType = 0;
	
	private Context context;
	public CourseListAdapter(Context context, List courses, ArrayList downloadedCourses,
			ArrayList downloadingCourses, int selectedPosition,int netType,String buyState) {
		this.courses = courses;
		this.selectedPosition = selectedPosition;
		this.downloadedCourses = downloadedCourses;
		this.downloadingCourses = downloadingCourses;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.buyState = buyState;
		this.netType = netType;
		System.out.println("buy>"+buyState+"\n"+"net>"+netType);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setDownloadingCourses(ArrayList downloadingCourses) {
		this.downloadingCourses = downloadingCourses;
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
		// A new row is inflated on every call, so nothing carries over from a recycled view, and
		// only the selected row needs explicit colours.
		convertView = inflater.inflate(R.layout.course_list_view, null);
		TextView titleView = (TextView) convertView
				.findViewById(R.id.course_textView);
		TextView stateView = (TextView) convertView
				.findViewById(R.id.state_textView);
	
		ImageView playImgView = (ImageView)convertView.findViewById(R.id.coursePlayImgView);
		Course course = (Course) courses.get(position);
		if (position == selectedPosition) {
			convertView.setBackgroundResource(R.color.green2);
			
			titleView.setTextColor(context.getResources().getColor(R.color.white));
		}
	
		 // This branch never shows download state, and the else branch never shows the purchase
		 // label.
		 if( buyState.equals("0")&&netType ==0 )
		 {
			
			 if(CommonUtils.currentUser != null)
			 {
				 // A course counts as free only when freeFlag is exactly "1". freeFlag and the
				 // user's buy state must be non-null, since equals is called on them.
				 if(CommonUtils.currentUser.getBuyState().equals("0"))
					 if(!course.freeFlag.equals("1"))
					 {
					
						 stateView.setText("未购买");
						 stateView.setTextColor(context.getResources().getColor(R.color.grey));
					 }
			 }else
				 if(!course.freeFlag.equals("1"))
				 {
					
					 stateView.setText("未购买");
					 stateView.setTextColor(context.getResources().getColor(R.color.grey));
				 }
		 }
		 else
		 {
			if (downloadingCourses != null
					&& downloadingCourses.size() > 0) {
				for (Course c : (ArrayList<Course>) downloadingCourses) {
					if (c.courseId.equals(course.courseId)) {
						stateView.setText("下载中");
						stateView.setTextColor(context.getResources().getColor(R.color.grey));
					}

				}
			}

			// The downloaded list is checked after the downloading list, so a course found in both
			// lists ends up shown as "已下载".
			if (downloadedCourses != null
					&& downloadedCourses.size() > 0) {
				for (Course c : (ArrayList<Course>) downloadedCourses) {
					if (c.courseId.equals(course.courseId)) {
						stateView.setText("已下载");
						stateView.setTextColor(context.getResources().getColor(R.color.green_bg));
					}
				}
			}
		 }
			titleView.setText(course.courseName);
			playImgView.setImageResource(R.drawable.list_play_nomal);
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
