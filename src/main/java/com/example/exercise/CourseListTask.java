/*
 * Downloads the user's course list in the background and parses it on the UI thread. When the
 * network is up, the fetched text is cached in preferences under "mycourse". When it is down, the
 * cached copy is used instead, so offline runs still see the last download. Parsing goes past the
 * "S" field only when it is "1", turning each entry of "CourseList" into a FileInfo.
 */
package com.example.exercise;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.entity.FileInfo;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

class CourseListTask extends AsyncTask {
	final FirstActivity activity;
	CourseListTask(FirstActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Only url[0] is read. With no network and no "mycourse" entry, the empty string is returned,
	 * and the parser stops on it.
	 */
	protected String fetchCourseData(String... url) {
		String result = "";
		String path = url[0];
		if (CommonUtils.isNetworkAvailable(activity)) {

			result = HttpUtil.fetchText(path);
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putString("mycourse", result);
			editor.commit();
		} else if (activity.preferences.contains("mycourse")) {
			result = activity.preferences.getString("mycourse", "");
		}
		return result;
	}

	protected void parseCourseList(String result) {
		super.onPostExecute(result);
		System.out.println("result>" + result);
		try {
			// Empty text and the no-network message string are returned from early rather than
			// handed to the JSONObject constructor.
			if (result.equals("") || result.equals("网络未连接！")) {
				return;
			}
			JSONObject Json;
			JSONObject curChoiceJson;
			Json = new JSONObject(result);
			String status = Json.optString("S");
			if (status.equals("1")) {
				JSONArray classList = Json.optJSONArray("CourseList");
				List<FileInfo> list = new ArrayList<FileInfo>();
				for (int i = 0; i < classList.length(); i++) {
					curChoiceJson = classList.getJSONObject(i);
					FileInfo fileInfo = new FileInfo();
					fileInfo.title = "";
					// ID becomes the subtitle and the URL-decoded MyClassName becomes the url,
					// while title is left empty.
					fileInfo.subtitle = curChoiceJson.optString("ID");
					fileInfo.url = URLDecoder.decode(curChoiceJson
							.optString("MyClassName"), "utf-8");

					list.add(fileInfo);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchCourseData((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		parseCourseList((String) result);
	}
}
