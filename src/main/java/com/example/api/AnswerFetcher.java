/*
 * Fetches one question's answers from the server and flattens them into a list of string-keyed
 * maps for display. fetchAnswers waits briefly, requests the GetAskInfo action for the given id,
 * and hands the raw text to parseAnswers. parseAnswers appends one map per answer to the list it
 * is given. Results live in the static answerList, which each fetch replaces rather than appends
 * to, so the returned list reflects only the latest call.
 */
package com.example.api;

import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.example.util.HttpUtil;

public class AnswerFetcher {
	private static ArrayList<HashMap<String, Object>> answerList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Returns an empty list when the request yields null or the literal text "null". An
	 * interrupted sleep is ignored.
	 */
	public static ArrayList fetchAnswers(String id) {
		try {
			Thread.sleep(800);
		} catch (Exception e) {
		}
		answerList = new ArrayList<HashMap<String, Object>>();
		String str = HttpUtil
				.fetchText("http://api.exam.example/Server/App.ashx?" + "Act=GetAskInfo&AskID=" + id);
		if (str != null && !str.equals("null")) {
			answerList = parseAnswers(answerList, str);
			Log.i("所有问题详情", str);
		}
		return answerList;
	}

	private static ArrayList parseAnswers(
			ArrayList<HashMap<String, Object>> list, String msg) {
		try {
			JSONObject object = new JSONObject(msg);
			String id = object.getString("AnswerID"); // 问题id
			JSONArray AnswerList = object.getJSONArray("AnswerList");
			// Walks the answers from last to first, so rows come out in reverse server order:
			// answers A, B, C give rows C, B, A, each carrying AnswerList "3".
			for (int i = AnswerList.length() - 1; i >= 0; i--) {
				String unid = AnswerList.getJSONObject(i).getString("ID");// 答案id
				String uuid = AnswerList.getJSONObject(i).getString("UserID"); // 答案者的id
				String content = URLDecoder.decode(AnswerList.getJSONObject(i)
						.getString("Content"));
				String name = URLDecoder.decode(AnswerList.getJSONObject(i)
						.getString("NickName")); // 名字
				String path = URLDecoder.decode(AnswerList.getJSONObject(i)
						.getString("HeadPic")); // 头像路径
				String time = AnswerList.getJSONObject(i).getString("AddTime");
				String zwtf = AnswerList.getJSONObject(i).getString("ZWTF");
				String answerCount = new StringBuilder(String.valueOf(
						AnswerList.length())).toString();
				// The follow-up list is read as a string and parsed again into a JSONArray. Its
				// four arrays below are parallel, so index j of each describes the same follow-up.
				String datas = AnswerList.getJSONObject(i).getString(
						"ZhuiWenList");
				JSONArray ZhuiWenList = new JSONArray(datas);
				String zwlistNum = new StringBuilder(String.valueOf(
						ZhuiWenList.length())).toString();
				String[] ZWIDs = new String[ZhuiWenList.length()];
				String[] ZWContents = new String[ZhuiWenList.length()];
				String[] ZWTypes = new String[ZhuiWenList.length()];
				String[] ZWAddTimes = new String[ZhuiWenList.length()];
				for (int j = 0; j < ZhuiWenList.length(); j++) {
					String ZWID = ZhuiWenList.getJSONObject(j).getString(
							"ZWID"); // zwid
					String Content = URLDecoder.decode(ZhuiWenList
							.getJSONObject(j).getString("ZWContent")); // zw内容
					String ZWType = ZhuiWenList.getJSONObject(j).getString(
							"ZWType"); // ZwType
					String AddTime = ZhuiWenList.getJSONObject(j).getString(
							"ZWAddTime");
					ZWIDs[j] = ZWID;
					ZWContents[j] = Content;
					ZWTypes[j] = ZWType;
					ZWAddTimes[j] = AddTime;
				}
				// Exactly one of these two branches runs per answer. With follow-ups, the row
				// holds String arrays under ZWID, ZWContent, ZWType and ZWAddTime. Without them it
				// has no arrays and ZWType is the plain string "4", so readers must check
				// zwlistNum or the value type before casting.
				if (ZhuiWenList.length() > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ZWID", ZWIDs);
					map.put("ZWContent", ZWContents);
					map.put("ZWType", ZWTypes);
					map.put("ZWAddTime", ZWAddTimes);
					map.put("zwlistNum", zwlistNum); // 追问列表个数

					map.put("AnswerID", id); // 问题id
					map.put("AnswerList", answerCount); // 答案(回复)个数
					map.put("ID", unid);// 答案id
					map.put("UserId", uuid); // 答案者的id
					map.put("content", content);
					map.put("name", name); // 名字
					map.put("HeadPic", path); // 头像路径
					map.put("time", time);
					map.put("ZWTF", zwtf);

					list.add(map);
				}
				if (ZhuiWenList.length() == 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("zwlistNum", zwlistNum); // 追问列表个数

					map.put("AnswerList", answerCount); // 答案(回复)个数

					map.put("AnswerID", id); // 问题id
					map.put("ID", unid);// 答案id
					map.put("UserId", uuid); // 答案者的id
					map.put("content", content);
					map.put("name", name); // 名字
					map.put("HeadPic", path); // 头像路径
					map.put("time", time);
					map.put("ZWTF", zwtf);
					map.put("ZWType", "4");
					list.add(map);
				}
			}
			// With no answers at all, a single row still comes back, carrying the question id and
			// an empty ID.
			if (AnswerList.length() == 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ID", ""); // 答案id
				map.put("AnswerID", id); // 问题id
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
