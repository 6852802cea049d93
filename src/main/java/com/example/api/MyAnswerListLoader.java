/*
 * Loads one page of questions answered by the user whose id UserSession.getUserId() returns, and
 * flattens each question into a string map. loadMyAnswers moves its own static page counter,
 * fetches ten questions, and parseMyAnswers fills a freshly made static list. The counter is
 * separate from the other list loaders, so each list pages on its own.
 */
package com.example.api;

import android.util.Log;

import com.example.util.HttpUtil;
import com.example.util.UserSession;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 ：获得我的回答列表
 */
public class MyAnswerListLoader {

	private static ArrayList answerList = new ArrayList();
	static int pageIndex=1;

	/**
	 * 加载我的回答列表
	 * 
	 * 
	 */
	public static ArrayList loadMyAnswers(int loadMore) {
		answerList = new ArrayList();
		// 0 restarts at page 1 and any other value advances by one. For example, calls with 0 then
		// 5 fetch pages 1 then 2.
		if (loadMore==0) {
			pageIndex=1;
		}else {
			pageIndex++;
		}
		String data = HttpUtil.fetchText("http://a.233.com/Server/App.ashx?Act=GetAskList&Types=Answer&Page="+pageIndex+"&PageSize=10&UserID="
				+ UserSession.getUserId());

		// A null or literal "null" body gives an empty list, though the counter has already moved.
		if (data == null || data.equals("null")) {

		} else {
			parseMyAnswers(answerList, data);
			Log.i("date", data);

		}
		return answerList;
	}

	private static ArrayList parseMyAnswers(ArrayList list, String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);
			org.json.JSONArray AskList = jsonobj.getJSONArray("AskList");
			String AllCount = jsonobj.getString("AllCount");
			for (int i = 0; i < AskList.length(); i++) {
				Map map = new HashMap();

				String ID = AskList.getJSONObject(i).getString("ID");
				String Grade = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("Grade"));
				String Subject = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("Subject"));
				String OtherTitle = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("OtherTitle"));
				String AddTime = AskList.getJSONObject(i).getString("AddTime");
				String EndTime = AskList.getJSONObject(i).getString("EndTime");
				String HeadPic = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("HeadPic"));
				String NickName = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("NickName"));
				String AnswerNum = AskList.getJSONObject(i).getString(
						"AnswerNum");
				String UserID = AskList.getJSONObject(i).getString("UserID");
				String AnswerID = AskList.getJSONObject(i).getString("AnswerID");
				
				String AnswerType = AskList.getJSONObject(i).getString(
						"AnswerType");
				
				// An AnswerID of "0" gives state "2"; any other value, such as "57", gives state
				// "1".
				if (AnswerID.equals("0")) {
					map.put("state", "2");
				}else {
					map.put("state", "1");
				}
				
				
				map.put("ID", ID);
				map.put("title", OtherTitle);
				// Grade and subject are joined with a colon into one label, so Grade "A" and
				// Subject "B" give "A:B".
				map.put("ClassName", Grade + ":" + Subject);

				map.put("time", AddTime);
				map.put("endTime", EndTime);
				map.put("UserID", UserID);
				map.put("Uname", NickName);
				map.put("num", AnswerNum);
				map.put("AnswerID", AnswerID);
				map.put("HeadPic", HeadPic);
				map.put("AllCount", AllCount);
				list.add(map);

			}
		} catch (JSONException e) {
			// On a missing key the rows added before it stay in the list.
			e.printStackTrace();
		}
		return list;
	}

}
