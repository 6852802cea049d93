/*
 * Lets the user tick courses; each row shows a name, a checkbox and a status. The constructor
 * builds two maps keyed by position from the course list it is given. checkedStates starts all
 * false. statusMap holds 1 for a course found in the downloading list, 2 for one found in the
 * downloaded list and 0 otherwise, matched by courseId. getView reads both maps, but setCourses
 * replaces only the list, so afterwards the maps still describe the old positions.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.entity.Course;
import com.example.exercise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCourseAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;
	/**
	 * This adapter's map from row position to a Boolean, every entry false at first.
	 */
	public Map<Integer, Boolean> checkedStates;

	private List courses = new ArrayList();
	/**
	 * Filled only in the constructor; its values are the Integers 0, 1 and 2.
	 */
	private Map statusMap = new HashMap();

	public SelectCourseAdapter(List courses, ArrayList downloadedCourses,
			ArrayList downloadingCourses, Context context) {
		this.courses = courses;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		checkedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < courses.size(); i++) {
			checkedStates.put(i, false);
			if (downloadingCourses != null && downloadingCourses.size() > 0) {
				for (Course c : (ArrayList<Course>) downloadingCourses) {
					if (c.courseId.equals(((Course) courses.get(i)).courseId)) {
						statusMap.put(i, 1);
					}

				}
			}

			// The downloaded list is checked after the downloading list, so a course in both gets
			// 2. For courseIds A and B, with B in both lists, the map ends as {0:0, 1:2}.
			if (downloadedCourses != null && downloadedCourses.size() > 0) {
				for (Course c : (ArrayList<Course>) downloadedCourses) {
					if (c.courseId.equals(((Course) courses.get(i)).courseId)) {
						statusMap.put(i, 2);
					}
				}
			}
			if (statusMap.get(i) == null) {
				statusMap.put(i, 0);
			}
		}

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		SelectCourseViewHolder holder = null;
		if (convertView == null) {
			holder = new SelectCourseViewHolder(this);
			convertView = inflater.inflate(R.layout.list_select_view, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.S_course_textView);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.S_down_checkbox);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.S_state_textView);
			convertView.setTag(holder);
		} else {
			holder = (SelectCourseViewHolder) convertView.getTag();
		}
		if (position >= 0) {
			holder.titleView.setText(((Course) courses.get(position)).courseName);
			// The Boolean is unboxed, so every displayed position needs an entry in checkedStates.
			holder.checkBox.setChecked(checkedStates.get(position));
			if (statusMap.get(position) != null
					&& (Integer) statusMap.get(position) == 1) {
				holder.statusView.setText("下载中");
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.grey));
				// Rows already downloading or downloaded are shown unchecked whatever
				// checkedStates holds, and the map itself is left unchanged.
				holder.checkBox.setChecked(false);
			}

			else if (statusMap.get(position) != null
					&& (Integer) statusMap.get(position) == 2) {
				holder.statusView.setText("已下载");
				holder.statusView.setTextColor(context.getResources().getColor(
						R.color.green_bg));
				holder.checkBox.setChecked(false);
			}
			else if (statusMap.get(position) != null
					&& (Integer) statusMap.get(position) == 0) {
				holder.statusView.setText("");
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
