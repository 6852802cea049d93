/*
 * Loads the questions of one exercise group and turns each into a map holding its title, answer,
 * user answer, statistics and one key per option. loadExams builds the request from the class and
 * group ids and logs the URL. It then returns a placeholder row, an empty list after a
 * network-error toast, or the parsed rows. The static list is replaced on each call.
 */
package com.example.api;

import android.util.Log;

import com.example.exercise.ExerciseInterfaceActivity;
import com.example.util.HttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamListLoader {

	private static ArrayList exams = new ArrayList();
	/**
	 * 加载试题列表
	 * 
	 * 
	 */
	public static ArrayList loadExams(int myClassId, int groupId) {
		exams = new ArrayList();
		// 获取data 数据
		String data = HttpUtil
				.fetchText("http://a.233.com/Server/Login.ashx?Act=GetExamList&MyClassID="
						+myClassId + "&GroupID="+groupId );
		Log.i("--- url ---", "http://a.233.com/Server/Login.ashx?Act=GetExamList&MyClassID="
						+myClassId + "&GroupID="+groupId );

		// A null body yields one placeholder row with an empty title and 答案, so callers still find
		// those keys.
		if (data == null) {
			Map map = new HashMap();
			map.put("title", "");
			map.put("答案", "");
			exams.add(map);
		} else {
			if (data.equals("网络异常！")) {
				// The network-error text gives a toast and an empty list; currentInstance must be
				// set or this throws.
				ExerciseInterfaceActivity.currentInstance.showToast("网络异常！");
			} else if (data != null) {
				return parseExams(exams, data);
			}
		}

		return exams;
	}

	private static ArrayList parseExams(ArrayList list, String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);

			org.json.JSONArray List = jsonobj.getJSONArray("List");
			{
				for (int i = 0; i < List.length(); i++) {
					Map map = new HashMap();
					// NowExamID comes from the top-level object, so every row gets the same value.
					String NowExamID = jsonobj.getString("NowExamID");
					String ExamID = List.getJSONObject(i).getString("ExamID");
					// Fixes the "http: //" spacing in the raw title, decodes it, then puts a line
					// break before every image tag.
					String ExamTitle = URLDecoder
							.decode(List.getJSONObject(i).getString("ExamTitle").replaceAll(
									"http: //", "http://")).replaceAll(
									"<img", "<br><img");
					String ExamAudioContent = List.getJSONObject(i).getString(
							"ExamAudioContent");
					String ExamAnswer = List.getJSONObject(i).getString(
							"ExamAnswer");
					String UserAnswer = List.getJSONObject(i).getString(
							"UserAnswer");
					String ExamTypeStr = URLDecoder.decode(List
							.getJSONObject(i).getString("ExamTypeStr"));
					String Err_Num = List.getJSONObject(i)
							.getString("Err_Num");
					String Do_Num = List.getJSONObject(i)
							.getString("Do_Num");

					String ExamOption = List.getJSONObject(i).getString(
							"ExamOptionList");
					JSONArray optionList = new JSONArray(ExamOption);

						// Each option is stored under its index as the key ("0", "1" and so on),
						// so the option count equals the number of numeric keys.
						for (int j = 0; j < optionList.length(); j++) {
							String u[] = new String[optionList.length()];

							String j2 = String.valueOf(j);

							String optionContent = optionList.getJSONObject(j)
									.getString("ExamOptionContent");
							// The first decoded character is the option label and the rest is its
							// text. An empty option throws from substring, which the JSONException
							// catch does not handle.
							String optionLabel = URLDecoder.decode(optionContent)
									.substring(0, 1);

							String optionText = URLDecoder.decode(optionContent)
									.substring(1);

							try {
								// When the text holds "http:" and, later, a quote followed by a
								// space, the stored value is that span with spaces and quotes
								// removed. If either marker is missing or they are out of order,
								// substring throws and the catch stores the whole text.
								String name = optionText.substring(
										optionText.indexOf("http:"),
										optionText.indexOf("\" ")).replaceAll(
										" ", "").replaceAll("\"", "");
								u[0] = name;

								// biaohao is overwritten on every option, so it ends up holding
								// the last option's label.
								map.put("biaohao", optionLabel);
								map.put(j2, u[0]);

							} catch (Exception e) {
								u[0] = optionText;

								map.put("biaohao", optionLabel);
								map.put(j2, u[0]);
							}

						}

						
						map.put("nwEXID", NowExamID);
						map.put("exID", ExamID);
						map.put("error_people", Err_Num);
						map.put("do_people", Do_Num);
						map.put("类型", ExamTypeStr);
						map.put("title", ExamTitle);
						map.put("语音", ExamAudioContent);
						map.put("答案", ExamAnswer);
						map.put("userAW", UserAnswer);
						list.add(map);
					
				}
			}
		} catch (JSONException e) {
			// On malformed JSON the rows already added are kept.
			e.printStackTrace();
		}
		return list;
	}

}
