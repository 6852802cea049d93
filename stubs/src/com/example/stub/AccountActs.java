package com.example.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Accounts: log-in (LoginValid, on every host the app names), registering (RegisterUser), the
 * log-in after registering (CheckLogin), and each user's avatar at the HeadPic URL the log-ins
 * give, and feedback (AddFeedback, kept). A log-in starts a session; its cookie names the user to later requests. "My courses"
 * (GetMyCourseList, GetMyCourse) are the session user's classes: those bought and those that
 * the user's study card activated.
 */
public final class AccountActs {
	static final String AVATAR_PATH = "/new/User/HeadPic/";
	private static List<String[]> feedback;

	private AccountActs() {
	}

	/** A test's own call: registers a user as RegisterUser does; false when the name is taken. */
	public static boolean addUser(String loginName, String password) {
		return add(loginName, password, "Student") != null;
	}

	/** The feedback received so far, oldest first: {UserID, Content}. */
	public static List<String[]> feedback() {
		return new ArrayList<String[]>(feedback);
	}

	static void register() {
		feedback = Collections.synchronizedList(new ArrayList<String[]>());
		StubServer.on("/new/User/LoginValid", null, req -> logIn(req, req.param("loginName"), req.param("passWord"), "10006"));
		StubServer.on("/Server/Login.ashx", "RegisterUser", req -> add(req.param("Username"), req.param("Password"),
				req.param("Role")) == null ? Json.obj("S", "0", "msg", "该用户名已被注册!") : Json.obj("S", "1", "msg", "注册成功!"));
		StubServer.on("/Server/Login.ashx", "CheckLogin", req -> logIn(req, req.param("Username"), req.param("Password"), "1"));
		StubServer.on("/Server/Login.ashx", "GetMyCourseList", AccountActs::myCourses);
		StubServer.on("/Video/GetMyCourse", null, AccountActs::myCourses);
		StubServer.on("/Server/Login.ashx", "AddFeedback", req -> {
			String content = req.param("Content");
			if (content == null || content.trim().isEmpty())
				return Json.obj("S", "0", "msg", "请输入您的意见！");
			feedback.add(new String[] { String.valueOf(req.param("UserID")), content });
			return Json.obj("S", "1", "msg", "提交成功,感谢您的意见!");
		});
		StubServer.on(AVATAR_PATH + "*", null, req -> new Media("image/png", avatar(req.path.hashCode())));
	}

	private static Users.User add(String loginName, String password, String role) {
		if (loginName == null || loginName.isEmpty())
			return null;
		Users.User u = Users.add(loginName, password);
		if (u != null) {
			u.data.put("Role", role == null ? "Student" : role);
			u.data.put("NickName", loginName);
			u.data.put("HeadPic", "http://img.example" + AVATAR_PATH + "head" + u.id + ".png");
			u.data.put("VipOverDay", "");
			u.data.put("IsCardActive", "0");
		}
		return u;
	}

	/** The user's fields and a new session when name and password match; else S "0". */
	private static Map<String, Object> logIn(Request req, String loginName, String password, String ok) {
		Users.User u = Users.find(loginName);
		if (u == null || !u.password.equals(password))
			return Json.obj("S", "0", "msg", "用户名或密码错误!");
		req.startSession(u.id);
		return Json.obj("S", ok, "msg", "登录成功.", "Role", u.data.get("Role"), "NickName", u.data.get("NickName"),
				"HeadPic", u.data.get("HeadPic"), "UserID", String.valueOf(u.id), "VipOverDay",
				u.data.get("VipOverDay"), "IsCardActive", u.data.get("IsCardActive"));
	}

	/** The session user's classes: integer ID, URL-encoded full name; S "0" without a session. */
	private static Map<String, Object> myCourses(Request req) {
		Integer user = req.userId();
		if (Users.get(user) == null)
			return Json.obj("S", "0", "msg", "请先登录!");
		List<Object> list = new ArrayList<Object>();
		for (Catalogue.MyClass c : Catalogue.classes.values())
			if (CourseActs.bought.contains(c.id) || ActivationActs.activated.getOrDefault(user, Set.of()).contains(c.id))
				list.add(Json.obj("ID", c.id, "MyClassName", Json.enc(c.grade.name + c.name)));
		return Json.obj("S", "1", "CourseList", list);
	}

	/** A 48-pixel square in a colour drawn from the seed. */
	private static byte[] avatar(int seed) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.7f);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
