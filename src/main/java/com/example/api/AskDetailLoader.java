/*
 * Fetches one question's details and turns every answer into one string map. loadAskDetail pauses,
 * requests the question by id and passes any non-null body to parseAskDetail, which fills the
 * freshly replaced static list in place. Rows for answers with follow-ups carry them as four
 * parallel String arrays. Rows without follow-ups carry no arrays, and their ZWTF is "4".
 */
package com.example.api;

import android.util.Log;

import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述 ：获得我的问题详情 || 在追问页面：显示本类问题详情
 */
public class AskDetailLoader {

	private static ArrayList answers = new ArrayList();

	public static ArrayList loadAskDetail(String askId) {
		try {
			// Blocks the caller for 800 ms; an interrupt is ignored.
			Thread.sleep(800);
		} catch (Exception e) {
		}
		answers = new ArrayList();
		// 获取data 数据
		String data = HttpUtil.fetchText("http://a.233.com/Server/App.ashx?Act=GetAskInfo&AskID="+askId);
		// A literal "null" body is still parsed here. It is not a JSON object, so parsing throws
		// and the list stays empty.
		if (data != null) {
			Log.i("我的提问详情", data);
			parseAskDetail(answers, data);
		}

		return answers;
	}

	private static ArrayList parseAskDetail(ArrayList list, String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);

			String AnswerID = jsonobj.getString("AnswerID");
			org.json.JSONArray AnswerList = jsonobj.getJSONArray("AnswerList");
			
			// Walks the answers from the last index down to 0, so rows come out in reverse of the
			// server's order.
			for (int j = AnswerList.length() - 1; j >= 0; j--) {
				String ID = AnswerList.getJSONObject(j).getString("ID");
				String Content = URLDecoder.decode(AnswerList.getJSONObject(j)
						.getString("Content"));
				String NickName = URLDecoder.decode(AnswerList.getJSONObject(j).getString("NickName"));
				String HeadPic = URLDecoder.decode(AnswerList.getJSONObject(j)
						.getString("HeadPic"));
				String AddTime = AnswerList.getJSONObject(j)
						.getString("AddTime");
				String ZWTF = AnswerList.getJSONObject(j).getString("ZWTF");

				String AnswerList_ = String.valueOf(AnswerList.length());

				String ZhuiWenList = AnswerList.getJSONObject(j).getString(
						"ZhuiWenList");

				JSONArray jsonzw = new JSONArray(ZhuiWenList);

				String zwlistNum = String.valueOf(jsonzw.length());

				// Parallel arrays in which index f of each describes the same follow-up. For
				// example, 2 follow-ups give four arrays of length 2, and element 1 of every array
				// describes the second follow-up.
				String ZWID[] = new String[jsonzw.length()];
				String ZWContent[] = new String[jsonzw.length()];
				String ZWType[] = new String[jsonzw.length()];
				String ZWAddTime[] = new String[jsonzw.length()];

				for (int f = 0; f < jsonzw.length(); f++) {

					String zwid = jsonzw.getJSONObject(f).getString("ZWID");
					String zwcont = URLDecoder.decode(jsonzw.getJSONObject(f)
							.getString("ZWContent"));
					String zwt = jsonzw.getJSONObject(f).getString("ZWType");
					String zwAddTime = jsonzw.getJSONObject(f).getString(
							"ZWAddTime");

					ZWID[f] = zwid;
					ZWContent[f] = zwcont;
					ZWType[f] = zwt;
					ZWAddTime[f] = zwAddTime;

				}
				// Rows with follow-ups keep the ZWTF value sent by the server.
				if (jsonzw.length() > 0) {
					Map map = new HashMap();
					map.put("ZWID", ZWID);
					map.put("ZWContent", ZWContent);
					map.put("ZWType", ZWType);
					map.put("ZWAddTime", ZWAddTime);
					map.put("zwlistNum", zwlistNum);

					map.put("AnswerList", AnswerList_);
					map.put("ZWTF", ZWTF);

					map.put("AnswerID", AnswerID);
					map.put("ID", ID);
					map.put("Content", Content);
					map.put("NickName", NickName);
					map.put("HeadPic", HeadPic);
					map.put("AddTime", AddTime);
					list.add(map);
				}
				// Without follow-ups, ZWTF is forced to "4" and the four array keys are absent.
				// Readers must check zwlistNum or the keys before reading the arrays.
				if (jsonzw.length() == 0) {
					Map map = new HashMap();
					map.put("zwlistNum", zwlistNum);
					map.put("AnswerList", AnswerList_);
					map.put("AnswerID", AnswerID);
					map.put("ID", ID);
					map.put("Content", Content);
					map.put("NickName", NickName);
					map.put("HeadPic", HeadPic);
					map.put("AddTime", AddTime);
					map.put("ZWTF", "4");
					list.add(map);
				}

			}

			if (AnswerList.length() == 0) {
				Map map = new HashMap();
				map.put("ID", "null");
				map.put("AnswerID", AnswerID);
			}

		} catch (JSONException e) {
			// A failure partway through keeps the rows already added.
			e.printStackTrace();
		}
		return list;
	}

}
