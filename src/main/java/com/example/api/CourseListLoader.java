/*
 * Fetches the courses of one class and returns them as maps of courseID and courseName. When
 * HttpUtil returns its network-error text, a toast is shown through the exercise screen's current
 * instance.
 */
package com.example.api;

import com.example.exercise.ExerciseInterfaceActivity;
import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 描述 ：获得课程班列表
 */
public class CourseListLoader {

	private static ArrayList courses = new ArrayList();

	/**
	 * 加载课程列表
	 * 
	 * 
	 */
	public static ArrayList loadCourses(int myClassId) {
		courses = new ArrayList();
		// 获取data 数据
		String data = HttpUtil.fetchText("http://a.233.com/Server/Login.ashx?Act=GetCourseByMyClassID&MyClassID="
				+ myClassId);
		
		// The error text is not null, so it also reaches parseCourses. It fails to parse as JSON,
		// and the list comes back empty.
		if ("网络异常！".equals(data)) {
			// Throws NullPointerException if currentInstance is not set.
			ExerciseInterfaceActivity.currentInstance.showToast("网络异常！");
		}
		if (data != null) {
			parseCourses(courses, data);
		}

		return courses;
	}

	private static ArrayList parseCourses(ArrayList list, String json) {

		try {
			JSONObject jsonobj = new JSONObject(json);

			// CourseList is read as a string and then parsed as an array, so either an array value
			// or a string holding one works.
			String str = jsonobj.getString("CourseList");

			JSONArray json2 = new JSONArray(str);

			for (int i = 0; i < json2.length(); i++) {

				HashMap map = new HashMap();

				String cid = json2.getJSONObject(i).getString("LectureID");

				// Subject is URL-decoded with the platform default charset.
				String text = URLDecoder.decode(json2.getJSONObject(i).getString("Subject"));

				map.put("courseID", cid);
				map.put("courseName", text);

				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return list;
	}

}
