/*
 * Handles a tap on a course row in CourseListActivity, with the behavior chosen by editMode. In
 * normal mode (0) a playable row is highlighted and CourseActivity is started through
 * MainActivity's local activity manager, and its window replaces whatever videoFrame held. In edit
 * mode (1) the row's checkbox toggles.
 */
package com.example.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.adapter.SelectCourseAdapter;
import com.example.adapter.SelectCourseViewHolder;
import com.example.util.CommonUtils;

class CourseListItemClickListener implements AdapterView.OnItemClickListener {

	final CourseListActivity activity;
	
	CourseListItemClickListener(CourseListActivity courseListActivity){
		this.activity = courseListActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if(activity.editMode == 0){
			// With no logged-in user the VIP level counts as "0". Any other level lets every
			// course play.
			String user = CommonUtils.currentUser != null ? CommonUtils.currentUser.getVipLevel().toString(): "0";
			// A row plays when it is online (viewMode 0) and the class is bought (buyFlag "1"), or
			// online, unbought and free (freeFlag "1"), or offline (viewMode 1) with a local .mp4
			// file, or the user is VIP. For example, an offline row with a null filePath is
			// refused unless the user is VIP.
			if((activity.viewMode == 0 && activity.buyFlag.equals("1")) 
					|| (activity.viewMode == 0 && activity.buyFlag.equals("0") && activity.courses.get(position).freeFlag.equals("1")) 
					|| (activity.viewMode == 1 && activity.courses.get(position).filePath != null && activity.courses.get(position).filePath.endsWith(".mp4")) 
					|| (!user.equals("0"))){
			activity.normalAdapter.setSelectedPosition(position);
			activity.normalAdapter.notifyDataSetChanged();
			Intent intent = new Intent(activity, CourseActivity.class);
			// The list sent is visibleCourses, but the id comes from the tapped row in courses, so
			// the two are tied by course id, not by position.
			intent.putExtra("courses", activity.visibleCourses);
			intent.putExtra("courseid", activity.courses.get(position).courseId);
			intent.putExtra("netType", activity.viewMode);
			intent.putExtra("classId", activity.classId);
			intent.putExtra("className", activity.className);
			intent.putExtra("buyTF", activity.buyFlag);
			// On the first play only the activity is started, and the flag is cleared so later
			// taps take the other branch. Later taps also send the same extras as a
			// "receiverCourse" broadcast.
			if(CommonUtils.firstCoursePlay){
				View view = MainActivity.instance.getLocalActivityManager().startActivity(CourseActivity.class.getName(), intent).getDecorView();
				activity.videoFrame.removeAllViews();
				activity.videoFrame.addView(view);
				CommonUtils.firstCoursePlay = false;
			}else{
				View view = MainActivity.instance.getLocalActivityManager().startActivity(CourseActivity.class.getName(), intent).getDecorView();
				activity.videoFrame.removeAllViews();
				activity.videoFrame.addView(view);
				Intent intent2 = new Intent();
				intent2.setAction("receiverCourse");
				intent2.putExtra("courses", activity.visibleCourses);
				intent2.putExtra("courseid", activity.courses.get(position).courseId);
				intent2.putExtra("netType", activity.viewMode);
				intent2.putExtra("classId", activity.classId);
				intent2.putExtra("className", activity.className);
				intent2.putExtra("buyTF", activity.buyFlag);
				activity.sendBroadcast(intent2);
			}
			}else{
				// The not-bought message appears only for online, unbought rows; every other
				// refusal says the video is not downloaded.
				if(activity.viewMode == 0 && activity.buyFlag.equals("0")){
					Toast.makeText(activity, "该视频未购买！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "该视频没有下载！", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(activity.editMode == 1){
			SelectCourseViewHolder viewHolder = (SelectCourseViewHolder)itemView.getTag();
			// Only rows with empty status text can be toggled. The new state is stored by position
			// in the edit adapter's checkedStates.
			if(viewHolder.statusView.getText().toString().equals("")){
				viewHolder.checkBox.toggle();
				activity.editAdapter.checkedStates.put(position, viewHolder.checkBox.isChecked());
			}
		}
	}
}
