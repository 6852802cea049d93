/*
 * Fetches the course list on a worker thread and reports the outcome through the activity's two
 * handlers. A status of "1" caches the raw reply under "main" and posts the parsed courseGroups to
 * responseHandler. Each other outcome that sends a message goes to retryHandler as a Bundle with
 * an int "type" and a text "msg": type 0 carries the server's message, and type 1 a network
 * problem.
 */
package com.example.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

class DataSyncThread extends Thread {
	private Context context;
	final FirstActivity activity;

	public DataSyncThread(FirstActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		if (CommonUtils.isNetworkAvailable(context)) {
			String result = activity.fetchCourseList();
			// parseCourseList must run first because it sets activity.status, message and
			// courseGroups, which are read below. A status other than "1" or "0" sends no message
			// at all.
			if (CommonUtils.isValidResponse(result)) {
				activity.parseCourseList(result);
				if (activity.status.equals("1")) { // 如果请求正确响应
					SharedPreferences.Editor editor = activity.preferences.edit();
					editor.putString("main", result);
					editor.commit();

					Message msg = new Message();
					msg.obj = activity.courseGroups;
					activity.responseHandler.sendMessage(msg);
				} else if (activity.status.equals("0")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("type", 0);
					data.putString("msg", activity.message);
					msg.setData(data);
					activity.retryHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("type", 1);
				data.putString("msg", "网络异常！");
				msg.setData(data);
				activity.retryHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("type", 1);
			data.putString("msg", "网络未连接！");
			msg.setData(data);
			activity.retryHandler.sendMessage(msg);
		}
	}
}
