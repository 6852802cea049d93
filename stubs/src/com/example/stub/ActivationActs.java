package com.example.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Study-card course activation (api.exam.example): the session user's classes, a six-digit SMS
 * code for a phone (written to the stand-in's log, as a message gateway would send it), binding
 * the phone with that code, and activating a class. Activation is refused unless a test's own
 * call allowed that class.
 */
public final class ActivationActs {
	private static final Random random = new Random();
	/** Phone to the code last sent to it. */
	private static Map<String, String> codes;
	/** Class ids a test allowed to be activated. */
	private static Set<Integer> allowed;
	/** User id to the class ids activated. */
	static Map<Integer, Set<Integer>> activated;

	private ActivationActs() {
	}

	/** A test's own call: the study card may now activate this class. */
	public static void allow(int classId) {
		allowed.add(classId);
	}

	static void register() {
		codes = new ConcurrentHashMap<String, String>();
		allowed = ConcurrentHashMap.newKeySet();
		activated = new ConcurrentHashMap<Integer, Set<Integer>>();
		StubServer.on("/theme/GetStudyCardMyClasses", null, ActivationActs::myClasses);
		StubServer.on("/uc/SendPhoneValidate", null, ActivationActs::sendCode);
		StubServer.on("/uc/SetPhone", null, ActivationActs::setPhone);
		StubServer.on("/Theme/CourseActive", null, ActivationActs::activate);
	}

	private static Map<String, Object> refuse(String msg) {
		return Json.obj("S", "0", "msg", msg);
	}

	/** The catalogue's classes that the session user has not activated yet (plain names). */
	private static Object myClasses(Request req) {
		Users.User user = Users.get(req.userId());
		if (user == null)
			return refuse("请先登录!");
		List<Object> list = new ArrayList<Object>();
		for (Catalogue.MyClass c : Catalogue.classes.values())
			if (!activated.getOrDefault(user.id, Set.of()).contains(c.id))
				list.add(Json.obj("MyClassId", String.valueOf(c.id), "MyClassName", c.grade.name + c.name));
		return Json.obj("S", "10006", "msg", "", "list", list);
	}

	private static Object sendCode(Request req) {
		String phone = req.param("Phone");
		if (phone == null || !phone.matches("1[3-9]\\d{9}"))
			return refuse("手机号码格式不正确!");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		StubServer.log("sms to " + phone + ": " + code);
		return Json.obj("S", "10006", "msg", "验证码已发送，请查收短信!");
	}

	/** Binds the phone to the session user when the code is the one sent to it (S "3"). */
	private static Object setPhone(Request req) {
		Users.User user = Users.get(req.userId());
		if (user == null)
			return refuse("请先登录!");
		String phone = req.param("Phone");
		String code = phone == null ? null : codes.get(phone);
		if (code == null || !code.equals(req.param("VerifyCode")))
			return refuse("验证码错误!");
		user.data.put("Phone", phone);
		return Json.obj("S", "3", "msg", "手机绑定成功!");
	}

	private static Object activate(Request req) {
		Users.User user = Users.get(req.userId());
		if (user == null)
			return refuse("请先登录!");
		if (!String.valueOf(req.param("Phone")).equals(user.data.get("Phone")))
			return refuse("请先验证手机号码!");
		Integer id;
		try {
			id = Integer.valueOf(req.param("MyClassID"));
		} catch (NumberFormatException e) {
			id = null;
		}
		if (id == null || !Catalogue.classes.containsKey(id))
			return refuse("没有该课程!");
		if (!allowed.contains(id))
			return refuse("该学习卡不能激活此课程!");
		activated.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet()).add(id);
		user.data.put("IsCardActive", "1");
		return Json.obj("S", "10006", "msg", "课程激活成功!");
	}
}
