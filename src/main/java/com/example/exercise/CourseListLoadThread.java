/*
 * Empties the activity's course list, then fetches and parses the class's list when the network is
 * up. Status "1" caches the raw response in preferences under classId, sets viewMode 0 and posts
 * the list. A bad response or no network sets viewMode 1 and posts an error of type 1, which
 * CourseListErrorHandler answers with the cached list.
 */
package com.example.exercise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

/**
 * Loads a class's course list off the main thread. It reports to loadHandler on success and to
 * errorHandler on failure.
 */
class CourseListLoadThread extends Thread {

	final CourseListActivity activity;
	private String classId;
	
	public CourseListLoadThread(CourseListActivity courseListActivity,String id){
		super();
		this.activity = courseListActivity;
		this.classId = id;
	}

	@Override
	public void run() {
		super.run();
		activity.courses.clear();
		if(CommonUtils.isNetworkAvailable(activity)){
			String response = activity.fetchCourseList(classId);
			if(CommonUtils.isValidResponse(response)){
				activity.parseCourseList(response);
				// A status other than "1" or "0" posts nothing, so the screen stays as the caller
				// left it.
				if(activity.status.equals("1")){
					SharedPreferences.Editor editor = activity.preferences.edit();
					editor.putString(classId, response);
					// commit writes synchronously, which here happens on this worker thread rather
					// than on the main thread.
					editor.commit();
					activity.viewMode = 0;
					Message message = new Message();
					message.obj = activity.courses;
					activity.loadHandler.sendMessage(message);
				}else if(activity.status.equals("0")){
					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("errorMsg", activity.message);
					message.setData(data);
					activity.errorHandler.sendMessage(message);
				}
						
			}else{
				Message message = new Message();
				Bundle data = new Bundle();
				activity.viewMode = 1;
				data.putInt("type", 1);
				data.putString("errorMsg", "网络异常！");
				message.setData(data);
				activity.errorHandler.sendMessage(message);
			}
		}else{
			Message message = new Message();
			Bundle data = new Bundle();
			activity.viewMode = 1;
			data.putInt("type", 1);
			data.putString("errorMsg", "网络未连接！");
			message.setData(data);
			activity.errorHandler.sendMessage(message);
		}
	}
}
