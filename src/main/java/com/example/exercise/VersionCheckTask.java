/*
 * Fetches version info for params[0] in the background. On the UI thread, when the JSON field S is
 * 1, it opens the decoded "url" with ACTION_VIEW from MainActivity. Any other status, or a reply
 * that fails to parse, is printed and nothing is shown.
 */
package com.example.exercise;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.example.util.HttpUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

//版本检查
class VersionCheckTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		return fetchVersionInfo(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleVersionInfo(result);
	}

	protected String fetchVersionInfo(String... params) {
		String url = "http://wx.learning.example/search/shoujiapp/" + params[0];
		String result = HttpUtil.fetchText(url);
		return result;
	}

	protected void handleVersionInfo(String result) {
		super.onPostExecute(result);
		try {
			JSONObject json = new JSONObject(result);
			int status = json.optInt("S");
			if (status == 1) {
				String version = json.optString("version");
				// The one-argument URLDecoder.decode uses the platform's default encoding.
				String url = URLDecoder.decode(json.optString("url"));
				String content = URLDecoder.decode(json.optString("Content"));
				Uri uri = Uri.parse(url);
				// ACTION_VIEW lets the system pick which app opens the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	VersionCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
}
