package com.example.stub;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in's users (in memory, none built in) and its sessions (cookie value to user id). */
public final class Users {
	public static final class User {
		public final int id;
		public final String loginName;
		public String password;
		/** Everything else an area keeps for the user (NickName, Role, HeadPic, ...). */
		public final Map<String, String> data = new ConcurrentHashMap<String, String>();

		User(int id, String loginName, String password) {
			this.id = id;
			this.loginName = loginName;
			this.password = password;
		}
	}

	private static final Map<Integer, User> byId = new ConcurrentHashMap<Integer, User>();
	private static final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
	private static int nextId;

	private Users() {
	}

	static synchronized void reset() {
		byId.clear();
		sessions.clear();
		nextId = 1001;
	}

	/** Adds a user; null when the login name is taken. */
	public static synchronized User add(String loginName, String password) {
		if (find(loginName) != null)
			return null;
		User u = new User(nextId++, loginName, password);
		byId.put(u.id, u);
		return u;
	}

	public static User find(String loginName) {
		for (User u : byId.values())
			if (u.loginName.equals(loginName))
				return u;
		return null;
	}

	public static User get(Integer id) {
		return id == null ? null : byId.get(id);
	}

	static String newSession(int userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		return token;
	}

	static Integer sessionUser(String token) {
		return token == null ? null : sessions.get(token);
	}

	static void endSession(String token) {
		if (token != null)
			sessions.remove(token);
	}
}
