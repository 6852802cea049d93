/*
 * Fetches the classes under one class id and returns them as maps of MyClassID and MyClassName.
 */
package com.example.api;

import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描述 ：获得班级列表
 */
public class SubjectListLoader {

	private static ArrayList subjects = new ArrayList();
	public static ArrayList loadSubjects(String fsClassId) {

		subjects = new ArrayList();

		// 获取data 数据
		String data = HttpUtil
				.fetchText("http://a.233.com/Server/App.ashx?Act=GetSubjectList&FSClassID="
						+ fsClassId);

		// The body goes to the parser with no null or error-text check. Whatever parsing throws on
		// such input is caught there, leaving the list empty.
		parseSubjects(subjects, data);
		return subjects;
	}

	private static ArrayList parseSubjects(ArrayList list, String json) {

		try {
			JSONObject jsonobj = new JSONObject(json);

			// List is read as a string and then parsed again as an array.
			String str = jsonobj.getString("List");

			JSONArray json2 = new JSONArray(str);

			for (int i = 0; i < json2.length(); i++) {

				HashMap map = new HashMap();

				String mid = json2.getJSONObject(i).getString("MyClassID");

				String text = URLDecoder.decode(json2.getJSONObject(i).getString("MyClassName"));

				map.put("MyClassID", mid);
				map.put("MyClassName", text);

				list.add(map);
			}
		} catch (Exception e) {
			// The catch-all keeps any rows added before the failure.
			e.printStackTrace();
		}

		return list;
	}

}
