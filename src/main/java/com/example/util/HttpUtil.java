/*
 * Static HTTP helpers for the app's server, sharing one process-wide cookie map. fetchText and
 * postForm send the stored cookies as a Cookie header. On status 200 they copy every cookie from
 * their client's store back into the map, so a session set by one response is sent with later
 * requests. Both return the body on success, the 网络异常！ message on I/O failure or an HTML body, and
 * null on any other status. uploadImage sends a file as multipart form data through
 * HttpURLConnection, and the header helpers read an HttpURLConnection's response headers.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONStringer;

public class HttpUtil {
	public static String lastUrl = null;
	public static String lastBody = null;
	/**
	 * Keyed by cookie name, so a newer cookie with the same name replaces the older value.
	 */
	public static Map cookies = new HashMap();

	/**
	 * Joins entries as name=value; and strips the last semicolon, so {a=1, b=2} gives "a=1;b=2" in
	 * HashMap order. Callers check cookies.size() first, because an empty map would reach
	 * substring(0, -1), which throws.
	 */
	private static String buildCookieHeader() {
		StringBuffer ck = new StringBuffer();
		Iterator it = cookies.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			ck.append(key + "=" + val + ";");
		}

		String cookie = ck.toString();
		cookie = cookie.substring(0, cookie.length() - 1);

		return cookie;
	}

	public static String uploadImage(File f, int elementId) {
		String fName = f.toString();
		// Keeps the part after "savepic/", which is 8 characters long, so "/sdcard/savepic/a.jpg"
		// gives "a.jpg" as the uploaded file name.
		fName = fName.substring(fName.indexOf("savepic/") + 8);
		String savePath = new File(f.toString()).toString();
		String urlStr = "http://app.example/search/shoujiapp/" + "upimg.asp";
		String result = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The boundary declared here must match the delimiter lines written into the body
			// below.
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + "******");
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// The body is one part: a boundary line, the Content-Disposition header, a blank line,
			// the file bytes in 8192-byte chunks, CRLF, then the closing boundary with a trailing
			// --.
			ds.writeBytes("--" + "******" + "\r\n");
			String file = "Content-Disposition: form-data; "
					+ "name=\"imgFile\"; filename=\"" + fName + "\"\r\n";
			ds.writeBytes(file);
			ds.writeBytes("\r\n");
			FileInputStream fStream = new FileInputStream(savePath);
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			fStream.close();
			ds.writeBytes("\r\n");
			ds.writeBytes("--" + "******" + "--" + "\r\n");
			ds.flush();
			// Only status 200 gives a result, the first line of the response; other codes return
			// null.
			int rc = con.getResponseCode();
			if (rc == 200) {
				InputStream isr = con.getInputStream();
				InputStreamReader isReader = new InputStreamReader(isr, "utf-8");
				BufferedReader br = new BufferedReader(isReader);
				result = br.readLine();
				ds.close();
				isr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Exceptions are returned as JSON with error "1" (failed) and the exception text,
				// not thrown.
				result = new JSONStringer().object().key("error").value("1")
						.key("message").value(e.toString()).endObject()
						.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return result;
	}

	public static String postForm(String url, Map paramMap) {
		HttpPost request = newPost(url);
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookies.size() > 0) {
			request.setHeader("Cookie", buildCookieHeader());
		}

		String result = null;
		// 创建参数队列
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (paramMap != null) {
			Iterator it = paramMap.keySet().iterator();
			while (it.hasNext()) {
				// Keys and values are cast to String, so paramMap must hold only strings;
				// otherwise a ClassCastException escapes, since the catches below cover only I/O
				// errors.
				String key = (String) it.next();
				String value = (String) paramMap.get(key);
				formparams.add(new BasicNameValuePair(key, value));
			}
		}
		try {
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(
					formparams, "UTF-8");
			request.setEntity(uefEntity);
			HttpResponse response = client.execute(request);
			System.out.println(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				List<Cookie> cookievalue = client.getCookieStore().getCookies();
				for (int i = 0; i < cookievalue.size(); i++) {
					cookies.put(cookievalue.get(i).getName(), cookievalue
							.get(i).getValue());
				}
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
				// Any body containing the lowercase tag <html> is treated as an error page and
				// replaced by the message.
				if (result.indexOf("<html>") >= 0) {
					result = "网络异常！";
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "网络异常！";
		} catch (IOException e) {
			e.printStackTrace();
			result = "网络异常！";
		}
		return (result);
	}

	public static Map getHeaderMap(HttpURLConnection conn)

	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Walks header indexes until getHeaderField returns null. Index 0 may be the status line
		// with a null key, which LinkedHashMap accepts, and a repeated header name keeps its last
		// value.
		for (int i = 0;; i++) {
			String value = conn.getHeaderField(i);
			if (value == null)
				break;
			map.put(conn.getHeaderFieldKey(i), value);

		}

		return map;
	}

	public static HttpGet newGet(String url) {
		return new HttpGet(url);
	}

	public static HttpPost newPost(String url) {
		return new HttpPost(url);
	}

	public static void logHeaders(HttpURLConnection conn)

	{

		Map headers = getHeaderMap(conn);

		Iterator iterator = headers.entrySet().iterator();

		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();

			// 拼接的结果未被使用
			if (entry.getKey() != null)

				((String) entry.getKey()).concat(":");

		}

	}

	public static String fetchText(String url) {
		HttpGet request = newGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookies.size() > 0) {
			request.setHeader("Cookie", buildCookieHeader());
		}
		String result = null;
		try {
			// Unlike postForm, no status is printed; a fresh client per call means cookies carry
			// over only through the static map.
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				List<Cookie> cookievalue = client.getCookieStore().getCookies();
				for (int i = 0; i < cookievalue.size(); i++) {
					cookies.put(cookievalue.get(i).getName(), cookievalue
							.get(i).getValue());
				}
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
				if (result.indexOf("<html>") >= 0) {
					result = "网络异常！";
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "网络异常！";
		} catch (IOException e) {
			e.printStackTrace();
			result = "网络异常！";
		}
		return (result);

	}

}
