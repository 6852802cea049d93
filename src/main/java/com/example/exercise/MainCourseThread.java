/*
 * Fetches the user's course list on a worker thread and only logs the response text. Nothing is
 * passed back to MainActivity, and failures are just printed.
 */
package com.example.exercise;

import com.base.log.LogUtil;
import com.example.util.HttpUtil;

//获取课程
class MainCourseThread extends Thread {
	public MainCourseThread(MainActivity activity) {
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
	final MainActivity activity;
}
