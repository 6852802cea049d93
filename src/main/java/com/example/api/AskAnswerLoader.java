/*
 * Fetches one question's details and returns the follow-up rows of a single chosen answer as a
 * list of string maps. loadAskAnswers waits, requests the question by id, logs the body and hands
 * it to parseAskAnswers, which fills the list in place. Every call first puts a fresh list in the
 * static field, so a list returned earlier is never changed by a later call. A null or literal
 * "null" body gives an empty list.
 */
package com.example.api;

import android.util.Log;

import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 ：获得答疑答案列表 || 在“追问”页面：显示本类追问列表及问题详情
 */
public class AskAnswerLoader {

	private static ArrayList answers = new ArrayList();

	public static ArrayList loadAskAnswers(String askId, String answerId) {
		try {
			// Blocks the calling thread for 800 ms before the request; an interrupt is swallowed
			// and the request still runs.
			Thread.sleep(800);
		} catch (Exception e) {
		}
		answers = new ArrayList();
		// 获取data 数据
		String data = HttpUtil.fetchText("http://a.233.com/Server/App.ashx?Act=GetAskInfo&AskID="+askId);

		if (data == null || data.equals("null")) {
			return answers;
		} else {
			Log.i("追问页面",data);
			parseAskAnswers(answers, data, answerId);
		}

		return answers;
	}

	private static ArrayList parseAskAnswers(ArrayList list, String json,
			String answerId) {

		try {
			JSONObject jsonobj = new JSONObject(json);

			// Id of the question's accepted answer, copied into every row this method adds.
			String acceptedAnswerId = jsonobj.getString("AnswerID");
			org.json.JSONArray AnswerList = jsonobj.getJSONArray("AnswerList");
			{
				for (int f = 0; f < AnswerList.length(); f++) {
					String ID = AnswerList.getJSONObject(f).getString("ID");
					String UserID = AnswerList.getJSONObject(f).getString(
							"UserID");
					String NickName = URLDecoder.decode(AnswerList
							.getJSONObject(f).getString("NickName"));
					String HeadPic = URLDecoder.decode(AnswerList
							.getJSONObject(f).getString("HeadPic"));
					int currentId = Integer.parseInt(ID);
					// Only the answer whose numeric ID equals answerId produces rows. A
					// non-numeric answerId or ID throws NumberFormatException, which the
					// JSONException catch below does not handle.
					if (Integer.parseInt(answerId) == currentId) {
						String ZWTF = AnswerList.getJSONObject(f).getString(
								"ZWTF");
						// Total number of answers on the question, stored as text in each row.
						String AnswerList_ = String.valueOf(AnswerList
								.length());
						String ZhuiWenList = AnswerList.getJSONObject(f)
								.getString("ZhuiWenList");
						JSONArray jsonzw = new JSONArray(ZhuiWenList);
						String zwlistNum = String.valueOf(jsonzw.length());

						// One map per follow-up, each repeating the answer's author, picture and
						// counts next to the follow-up's own id, decoded content, type and time.
						for (int j = 0; j < jsonzw.length(); j++) {
							HashMap map = new HashMap();
							String ZWID = jsonzw.getJSONObject(j).getString(
									"ZWID");

							String ZWContent = URLDecoder.decode(jsonzw
									.getJSONObject(j).getString("ZWContent"));
							String ZWType = jsonzw.getJSONObject(j).getString(
									"ZWType");
							String ZWAddTime = jsonzw.getJSONObject(j)
									.getString("ZWAddTime");

							map.put("AnswerID", acceptedAnswerId);
							map.put("zwlistNum", zwlistNum);
							map.put("HeadPic", HeadPic);
							map.put("NickName", NickName);
							map.put("ZWID", ZWID);
							map.put("ZWContent", ZWContent);
							map.put("ZWType", ZWType);
							map.put("ZWAddTime", ZWAddTime);
							map.put("AnswerList", AnswerList_);
							map.put("ZWTF", ZWTF);
							map.put("ID", ID);
							map.put("UserID", UserID);
							list.add(map);
						}

						// An answer with no follow-ups still gets one row, with ID "0", ZWTF
						// forced to "4" and no content keys.
						if (jsonzw.length() == 0) {
							HashMap map2 = new HashMap();
							map2.put("ID", "0");
							map2.put("UserID", UserID);
							map2.put("AnswerID", acceptedAnswerId);
							map2.put("ZWTF", "4");
							list.add(map2);
						}
					}

				}

			}
		} catch (JSONException e) {
			// On a missing key or malformed JSON, the rows added before the failure stay in the
			// list.
			e.printStackTrace();
		}
		return list;
	}
}
