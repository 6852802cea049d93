/*
 * Loads one page of the question list and flattens each question into one string map for display.
 * loadAskList moves the static page counter, fetches a page of ten, and parseAskList fills a
 * freshly made static list. The counter is static and shared by every caller, so which page comes
 * back depends on the order of earlier calls.
 */
package com.example.api;

import android.util.Log;

import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描述 ：获得所有问题列表
 */
public class AskListLoader {

	private static ArrayList askList = new ArrayList();
	/**
	 * Current page number, starting at 1; only loadAskList changes it.
	 */
	static int pageIndex =1;
	public static ArrayList loadAskList(int loadMore) {
		askList = new ArrayList();
		// loadMore 0 restarts at page 1, and any other value moves forward one page. For example,
		// calls with 0, 1, 1 fetch pages 1, 2 and 3. The counter advances even when the fetch that
		// follows fails.
		if (loadMore == 0) {
			pageIndex=1;
		}else {
			pageIndex++;
		}
		String data = HttpUtil.fetchText("http://a.233.com/Server/App.ashx?Act=GetAskList&Types=13&Page="+pageIndex+"&PageSize=10");

		// A null or literal "null" body leaves the list empty.
		if (data == null || data.equals("null")) {

		} else {
			parseAskList(askList, data);
			Log.i("所有问题",data);

		}
		return askList;
	}

	private static ArrayList parseAskList(ArrayList list, String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);
			org.json.JSONArray AskList = jsonobj.getJSONArray("AskList");
			// Total count reported by the server, copied into every row.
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
				String AnswerID = AskList.getJSONObject(i).getString("AnswerID");
				String AnswerList = AskList.getJSONObject(i).getString("AnswerList");
				// The AnswerList field is read as a string and parsed again as an array.
				JSONArray answers =  new JSONArray(AnswerList);
				// Every key except NickName2 and Content gets the same value on each pass, so only
				// those two change between passes.
				for (int j = 0; j < answers.length(); j++) {
					String answerNickName = URLDecoder.decode(answers
							.getJSONObject(j).getString("NickName"));
					String answerContent = URLDecoder.decode(answers
							.getJSONObject(j).getString("Content"));
					map.put("ID", ID);
					map.put("photo", HeadPic);
					map.put("NickName2", answerNickName);
					map.put("Content", answerContent);
					map.put("title1", OtherTitle);
					map.put("time", AddTime);
					map.put("endTime", EndTime);
					map.put("title2", "null");
					map.put("Grade", Grade);
					map.put("Subject", Subject);
					map.put("name1", NickName);
					map.put("AnswerID", AnswerID);
					map.put("name2", "null");
					map.put("num", AnswerNum);
					map.put("UserID", UserID);
					map.put("AllCount", AllCount);
					// One row a question: the map keeps the last answer once the loop is done.
					if (j == answers.length() - 1)
						list.add(map);
				}
				// Unanswered questions still get a row. NickName2 is empty and the Content key is
				// absent.
				if (answers.length() == 0) {
					map.put("NickName2", "");
					map.put("ID", ID);
					map.put("photo", HeadPic);
					map.put("title1", OtherTitle);
					map.put("time", AddTime);
					map.put("endTime", EndTime);
					map.put("title2", "null");
					map.put("Grade", Grade);
					map.put("Subject", Subject);
					map.put("name1", NickName);
					map.put("name2", "null");
					map.put("num", AnswerNum);
					map.put("AnswerID", AnswerID);
					map.put("UserID", UserID);
					map.put("AllCount", AllCount);
					list.add(map);
				}


			}

		} catch (Exception e) {
			// Catches any Exception, so a bad field ends parsing and the questions added so far
			// are kept.
			e.printStackTrace();
		}
		return list;
	}

}
