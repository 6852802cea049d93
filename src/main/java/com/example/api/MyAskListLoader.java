/*
 * Loads one page of questions asked by the user whose id UserSession.getUserId() returns.
 * loadMyAsks resets or advances its own static page counter and requests ten rows. parseMyAsks
 * then fills a fresh static list with one string map per question.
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
 * 描述 ：获得我的答疑问题列表
 */
public class MyAskListLoader {

	private static ArrayList askList = new ArrayList();
	static int pageIndex = 1;

	/**
	 * 加载答疑问题列表
	 * 
	 * 
	 */
	public static ArrayList loadMyAsks(int loadMore) {
		askList = new ArrayList();
		// 0 restarts at page 1; any other value moves forward one page.
		if (loadMore == 0) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}

		// 获取data 数据
		String data = HttpUtil
				.fetchText("http://a.233.com/Server/App.ashx?Act=GetAskList&Page="
						+ pageIndex
						+ "&PageSize=10&UserID="
						+ UserSession.getUserId());

		// A null or literal "null" body gives an empty list.
		if (data == null || data.equals("null")) {

		} else {
			parseMyAsks(askList, data);
			Log.i("我的提问", data);

		}
		return askList;
	}
	

	private static ArrayList parseMyAsks(ArrayList list, String json) {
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
				String UserID = AskList.getJSONObject(i).getString("UserID");
				String NickName = URLDecoder.decode(AskList.getJSONObject(i)
						.getString("NickName"));
				String AnswerNum = AskList.getJSONObject(i).getString(
						"AnswerNum");
				String AnswerType = AskList.getJSONObject(i).getString(
						"AnswerType");

				map.put("ID", ID);
				map.put("title", OtherTitle);
				map.put("Grade", Grade);
				map.put("Subject", Subject);
				// state is the server's AnswerType as sent, unlike the answered list, which
				// derives state from AnswerID.
				map.put("state", AnswerType);
				map.put("time", AddTime);
				map.put("UserID", UserID);
				// The key here is "endtime", not the "endTime" used by the other question lists,
				// so readers must use this spelling.
				map.put("endtime", EndTime);
				map.put("HeadPic", HeadPic);
				map.put("num", AnswerNum);
				map.put("AllCount", AllCount);
				list.add(map);

			}
		} catch (JSONException e) {
			// On a missing key the rows added before it are kept.
			e.printStackTrace();
		}
		return list;
	}

}
