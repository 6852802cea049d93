/*
 * Fetches the user's course list on a worker thread for MyClassActivity and only logs the response
 * text. Nothing reaches the activity, and failures are just printed.
 */
package com.example.exercise;

import com.base.log.LogUtil;
import com.example.util.HttpUtil;

//获取课程
class MyClassCourseThread extends Thread {
	public MyClassCourseThread(MyClassActivity activity) {
		super();
		this.activity=activity;
	}

	@Override
	public void run() {
		super.run();
		try {
			String url = "http://a.learning.example/Video/GetMyCourse";
			String result = HttpUtil.fetchText(url);
			LogUtil.d("===", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	final MyClassActivity activity;
}
