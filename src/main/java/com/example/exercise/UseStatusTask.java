/*
 * Queries a use-status endpoint with params[0] in the background. On the UI thread, it stores
 * isUse 0 in settingPrefs when the JSON field S is 1. Run it with execute and at least one string.
 */
package com.example.exercise;

import android.os.AsyncTask;

import com.example.util.HttpUtil;

import org.json.JSONObject;

//请求使用状态
class UseStatusTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		return fetchSearchResult(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSearchResult(result);
	}

	protected String fetchSearchResult(String... params) {
		String url = "http://wx.learning.example/search/shoujiapp/" + params[0];
		String result = HttpUtil.fetchText(url);
		return result;
	}

	protected void handleSearchResult(String result) {
		try {
			// The network-error text is skipped; any other non-JSON reply throws and is printed.
			if (!result.equals("网络异常！")) {
				JSONObject json = new JSONObject(result);
				// optInt gives 0 when S is missing, which leaves isUse untouched.
				int status = json.optInt("S");
				if (status == 1) {
					activity.settingPrefs.edit().putInt("isUse", 0).commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	UseStatusTask(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
}
