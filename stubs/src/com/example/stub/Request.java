package com.example.stub;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * One request to the stand-in: host, path, query and form parameters (URL-decoded as UTF-8),
 * multipart files, cookies and the session's user.
 */
public final class Request {
	public static final String SESSION_COOKIE = "StubSession";

	public final String method, host, path;
	public final Map<String, String> query = new HashMap<String, String>();
	public final Map<String, String> form = new HashMap<String, String>();
	public final Map<String, String> cookies = new HashMap<String, String>();
	/** Multipart file parts by field name. */
	public final Map<String, Part> files = new HashMap<String, Part>();
	public final byte[] body;
	String setCookie;

	public static final class Part {
		public final String filename;
		public final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	Request(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		path = ex.getRequestURI().getPath();
		parseForm(ex.getRequestURI().getRawQuery(), query);
		body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
		else if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).trim());
		String c = ex.getRequestHeaders().getFirst("Cookie");
		if (c != null) {
			for (String pair : c.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2 >= headEnd + 4 ? next - 2 : next;
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename != null)
				files.put(name, new Part(filename, content));
			else if (name != null)
				form.put(name, new String(content, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static String attribute(String head, String attr) {
		int i = head.indexOf(" " + attr + "=\"");
		if (i < 0)
			i = head.indexOf(";" + attr + "=\"");
		if (i < 0)
			return null;
		int from = i + attr.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** A form field, else a query parameter, else null. */
	public String param(String name) {
		String v = form.get(name);
		return v != null ? v : query.get(name);
	}

	/** The session's user id, or null when the request carries no live session. */
	public Integer userId() {
		return Users.sessionUser(cookies.get(SESSION_COOKIE));
	}

	/** Starts a session for the user; the reply sets its cookie. */
	public void startSession(int userId) {
		setCookie = SESSION_COOKIE + "=" + Users.newSession(userId);
	}

	public void endSession() {
		Users.endSession(cookies.get(SESSION_COOKIE));
	}
}
