/*
 * Asks the update service for the latest version and always returns a one-element list holding a
 * single map. The map always carries S, and on success it also carries url and version. Every
 * failure path sets S to "0".
 */
package com.example.api;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.example.util.HttpUtil;

import org.json.JSONObject;

/**
 * 
 * 描述 ：获得软件升级信息
 */
public class UpdateChecker {

	private static ArrayList results = new ArrayList();

	public static ArrayList checkUpdate() {
		results = new ArrayList();
		// 获取data 数据
		String data = HttpUtil
				.fetchText("http://wx.233.com/search/shoujiapp/checkup.asp?act=check&apptype=5&appcode=0");

		// A null body and the network-error text each give S "0" with a message to display.
		if (data == null) {
			Map map = new HashMap();
			map.put("S", "0");
			map.put("msg", "数据获取失败,请稍候重试");
			results.add(map);
		} else if (data.equals("网络异常！")) {
			Map map = new HashMap();
			map.put("S", "0");
			map.put("msg", "网络异常！");
			results.add(map);
		} else {
			parseUpdate(results, data);

		}
		return results;
	}

	private static ArrayList parseUpdate(ArrayList list, String json) {
		try {
			JSONObject jsonobj = new JSONObject(json);

			Map map = new HashMap();
			// The download address is decoded with the default charset; version and S are copied
			// as sent.
			String url = URLDecoder.decode(jsonobj.getString("url"));
			String version = jsonobj.getString("version");
			String S = jsonobj.getString("S");
			map.put("url", url);
			map.put("version", version);
			map.put("S", S);

			list.add(map);

		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure gives S "0" with no msg key, unlike the fetch failures above.
			HashMap map = new HashMap();
			map.put("S", "0");
			list.add(map);
		}
		return list;
	}

}
