/*
 * Logs in again on a worker thread using the user name and password kept in MainActivity's
 * userPrefs, and reports back only through Message bundles. Status "10006" builds a User, stores
 * it in CommonUtils.currentUser and posts it to loginHandler. Status "0", or no network at all,
 * posts a text message to errorHandler. Create it with the activity and call start(); all UI work
 * is left to the handlers' thread.
 */
package com.example.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.entity.User;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//自动登录
class AutoLoginThread extends Thread {
	public AutoLoginThread(MainActivity activity,Context context) {
		super();
		this.activity=activity;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		// Both values are read as Base64 URL-encoded strings under keys "u" and "p", which
		// LoginSuccessHandler writes; a missing key gives "", which is still decoded.
		String username = CommonUtils.decodeUrlBase64(activity.userPrefs.getString("u",
				""));
		String pass = CommonUtils.decodeUrlBase64(activity.userPrefs.getString("p", ""));
		Map params = new HashMap();
		params.put("loginName", username);
		params.put("passWord", pass);
		params.put("result", "1");
		
		// The check uses the activity as its Context; the context field is never read.
		if (CommonUtils.isNetworkAvailable(activity)) {
			String url = "http://a.learning.example/new/User/LoginValid/";
			String result = HttpUtil.postForm(url, params);
			try {
				JSONObject json = new JSONObject(result);
				String status = json.optString("S");
				String msg = json.optString("msg");

				// Any other status, or a reply that fails to parse and is caught below, sends no
				// message, so neither handler runs.
				if (status.equals("10006")) {
					User user = new User(
							json.optString("Role"),
							json.optString("NickName"),
							json.optString("HeadPic"),
							json.optString("UserID"), json.optString("VipOverDay"),
							json.optString("IsCardActive"));
					// Set on this worker thread before the message is queued, so the handler can
					// already read it.
					CommonUtils.currentUser = user;
					Message msgs = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putParcelable("User", user);
					b.putString("msg", msg);
					msgs.setData(b);
					activity.loginHandler.sendMessage(msgs);
				} else if (status.equals("0")) {
					msg = json.optString("msg");
					Message msgs = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("msg", msg);
					msgs.setData(b);
					activity.errorHandler.sendMessage(msgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Message msgs = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("msg", "网络连接出错!");
			msgs.setData(b);
			activity.errorHandler.sendMessage(msgs);
		}
	}

	private Context context;
	final MainActivity activity;
}
