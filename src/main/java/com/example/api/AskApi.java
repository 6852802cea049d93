/*
 * Wraps the question-and-answer server actions. Each public method builds a form or query for one
 * action and sends it through HttpUtil. It then returns the raw reply, the "S" status from
 * extractStatus, or a list filled by one of the private parse helpers. Text the user typed
 * (titles, contents) is URL-encoded before posting, and text read back is URL-decoded. The only
 * shared state is the static userInfoList, which fetchUserInfo replaces on every call.
 */
package com.example.api;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

@SuppressWarnings({ "unused", "unchecked" })
public class AskApi {

	public static int checkAnswer(int GroupID, int ExamID, int ContentIDList) {
		String getURL = "http://api.exam.example/Server/Login.ashx?Act=CheckAnswer&GroupID="
				+ GroupID + "&ExamID=" + ExamID + "&ContentList=" + ContentIDList;
		
		//post 请求
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The ints are turned into strings by concatenation and posted as form fields to the Login
		// handler.
		paramsMap.put("Act", "CheckAnswer");
		paramsMap.put("GroupID", GroupID + "");
		paramsMap.put("ExamID", ExamID + "");
		paramsMap.put("ContentList", ContentIDList + "");
		String postContent = HttpUtil.postForm(
				"http://api.exam.example/Server/Login.ashx", paramsMap);
		return 0;
	}

	// 解析服务端返回的json状态码
	private static String extractStatus(String result) {
		// Stays empty when the reply is not JSON or lacks an "S" key, since the JSONException is
		// caught and logged.
		String status = "";
		try {
			JSONObject object = new JSONObject(result);
			status = object.getString("S");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	// 编辑问题
	public static String editAsk(String askID, String title) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the title is encoded; askID is posted as given.
		String ntitle=URLEncoder.encode(title);
		// post 请求
		paramsMap.put("Act", "EditAsk");
		paramsMap.put("AskID", askID);
		paramsMap.put("Title", ntitle);
		String json = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		return extractStatus(json);
	}

	private static ArrayList<HashMap<String, Object>> userInfoList = new ArrayList<HashMap<String, Object>>();

	// 获取用户信息

	public static ArrayList fetchUserInfo() {
		// A fresh list each call, so repeated fetches never pile up entries. The user id comes
		// from UserSession at call time.
		userInfoList = new ArrayList<HashMap<String, Object>>();
		String str = HttpUtil
				.fetchText("http://api.exam.example/Server/App.ashx?"
						+ "Act=GetUserInfo&UserID="
						+ com.example.util.UserSession.getUserId());
		if (str != null && !str.equals("null")) {
			userInfoList = parseUserInfo(userInfoList, str);
		}
		return userInfoList;
	}

	// 上传文件并解析返回的地址
	public static ArrayList uploadImage(File mFile,int result) {
		ArrayList UrlList = new ArrayList<HashMap<String, Object>>();
		// The list ends up with one map holding "s" (the error field) and "url", or stays empty if
		// the reply is not JSON.
		String element = HttpUtil.uploadImage(mFile,result);
		parseUrl(element, UrlList);
		return UrlList;
	}
	
	// 添加问题
	public static ArrayList addAsk(String typeId,String fskClassID, String title) {
		ArrayList resList = new ArrayList<HashMap<String, Object>>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		String ntitle=URLEncoder.encode(title);
		// post 请求
		paramsMap.put("Act", "AddAsk");
		// Types is always "14" here, while TypeID and FSClassID come from the caller.
		paramsMap.put("Types", "14");
		paramsMap.put("FSClassID", fskClassID);
		paramsMap.put("TypeID", typeId);
		paramsMap.put("Title", ntitle);

		String json = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		return parseMessage(json, resList);
	}

	// 解析message
	private static ArrayList parseMessage(String result,
			ArrayList<HashMap<String, Object>> resList) {
		try {
			// The map is added only after both fields parse, so a bad reply yields an empty list
			// rather than a half-filled row. Keys are lower-case "s" and "msg".
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(result);

			String S = object.getString("S");
			String msg = URLDecoder.decode(object.getString("msg"));

			map.put("s", S);
			map.put("msg", msg);
			resList.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resList;
	}

	// 解析用户信息
	private static ArrayList parseUserInfo(
			ArrayList<HashMap<String, Object>> userInfoList, String msg) {
		try {
			JSONObject object = new JSONObject(msg);
			String userID = object.getString("UserID");
			String path = URLDecoder.decode(object.getString("HeadPic"));// 头像
			String askNum = object.getString("AskNum");// 我的问题数
			String answerNum = object.getString("AnswerNum");// 我的回答数
			String rightNum = object.getString("RightNum");// 被采纳数
			String myAskAnswerNum = object.getString("MyAskAnswerNum");

			// HeadPic is stored under the key "path", and the counts stay strings. As in
			// parseMessage, any missing field leaves the list empty.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("UserID", userID);
			map.put("path", path);
			map.put("AskNum", askNum);
			map.put("AnswerNum", answerNum);
			map.put("RightNum", rightNum);
			map.put("MyAskAnswerNum", myAskAnswerNum);
			userInfoList.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoList;
	}

	// 采纳答案
	public static String rightAnswer(String askID, String answerID) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// post 请求
		paramsMap.put("Act", "RightAnswer");
		paramsMap.put("AskID", askID);
		paramsMap.put("AnswerID", answerID);
		String json = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		return extractStatus(json);
	}

	// 回复追问
	public static String addFollowUpReply(String ZhuiWenID, String answerId,
			String content) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String UContent = URLEncoder.encode(content);

		// post 请求
		paramsMap.put("Act", "AddZhuiWen");
		// Differs from addFollowUp only in two ways: Types is "4" instead of "3", and the
		// parameter order differs. Here the follow-up id comes first; there the answer id does, so
		// swapped arguments compile silently.
		paramsMap.put("Types", "4");
		paramsMap.put("ZhuiWenID", ZhuiWenID);
		paramsMap.put("AnswerID", answerId);
		paramsMap.put("Content", UContent);

		String jsonText = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		// The raw reply text is returned unparsed, unlike the status-returning methods.
		return jsonText;
	}

	// 追问
	public static String addFollowUp(String answerId, String ZhuiWenID,
			String content) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String UContent = URLEncoder.encode(content);

		// post 请求
		paramsMap.put("Act", "AddZhuiWen");
		paramsMap.put("Types", "3");
		paramsMap.put("ZhuiWenID", ZhuiWenID);
		paramsMap.put("AnswerID", answerId);
		paramsMap.put("Content", UContent);

		String jsonText = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		return jsonText;
	}

	// 回复问题
	public static String addAnswer(String askID, String content) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String UContent = URLEncoder.encode(content);
		// post 请求
		paramsMap.put("Act", "AddAnswer");
		paramsMap.put("AskID", askID);
		paramsMap.put("Content", UContent);
		String json = HttpUtil.postForm("http://api.exam.example/Server/App.ashx?",
				paramsMap);
		return extractStatus(json);
	}

	// 解析图片的地址
	private static ArrayList parseUrl(String msg,
			ArrayList<HashMap<String, Object>> resList) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(msg);
			// getString makes a missing "error" key throw, leaving the list empty. A missing url
			// decodes to an empty string instead.
			String S = object.getString("error");
			// A failed upload ("error" not 0) carries a message and no url.
			String path = URLDecoder.decode(object.optString("url"));
			map.put("s", S);
			map.put("url", path);
			resList.add(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resList;
	}
}
