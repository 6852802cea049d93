/*
 * Handles a tap on a finished-download course row. The row is highlighted in downFinishAdapter,
 * and an Intent for CourseActivity is built with the course list, the tapped course's id, netType
 * 1 and buyTF "1". That activity is started inside MainActivity's local activity manager, and its
 * decor view replaces whatever videoFrame held. The static CommonUtils.firstCoursePlay flag
 * decides whether a "receiverCourse" broadcast follows.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.util.CommonUtils;

class CourseItemClickListener implements AdapterView.OnItemClickListener {
	final DownfinishListActivity activity;

	CourseItemClickListener(final DownfinishListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The selection is set before notifyDataSetChanged, so the redraw shows the new highlight.
		activity.downFinishAdapter.setSelectedPosition(position);
		activity.downFinishAdapter.notifyDataSetChanged();

		Intent intent = new Intent(activity, CourseActivity.class);
		// copyCourses(courses) is evaluated separately for each extra. The course id is read at
		// position in that result, so position must be a valid index.
		intent.putExtra("courses", activity.copyCourses(activity.courses));
		intent.putExtra("courseid", activity.copyCourses(activity.courses).get(position).courseId);
		intent.putExtra("netType", 1);
		intent.putExtra("buyTF", "1");
		// While firstCoursePlay is true the course view is only embedded and the flag is cleared. Later
		// taps embed it again and also broadcast "receiverCourse" with the same extras.
		if (CommonUtils.firstCoursePlay) {
			View course = MainActivity.instance.getLocalActivityManager().startActivity(CourseActivity.class.getName(), intent).getDecorView();
			activity.videoFrame.removeAllViews();
			activity.videoFrame.addView(course);
			CommonUtils.firstCoursePlay = false;
		} else {
			View course = MainActivity.instance.getLocalActivityManager().startActivity(CourseActivity.class.getName(), intent).getDecorView();
			activity.videoFrame.removeAllViews();
			activity.videoFrame.addView(course);
			Intent intent1 = new Intent();
			intent1.setAction("receiverCourse");
			intent1.putExtra("courses", activity.copyCourses(activity.courses));
			intent1.putExtra("courseid", activity.copyCourses(activity.courses).get(position).courseId);
			intent1.putExtra("netType", 1);
			intent1.putExtra("buyTF", "1");
			activity.sendBroadcast(intent1);
		}
	}
}
