package com.example.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's questions and answers (App.ashx): questions asked per user, their answers,
 * adoptions, follow-ups (ZWType 3, by the asker) and replies (ZWType 4, by the answerer), the users'
 * counts, the classes of a grade; the picture upload (upimg.asp) and the pictures it serves back
 * (the users' avatars are AccountActs' HeadPic). The app URL-encodes Title and Content itself before it posts them, so they are
 * decoded once more here; what it reads back is URL-encoded as it decodes it.
 */
public final class AskActs {
	static final String IMAGE_PATH = "/shoujiwenda/image/";
	/** The grade codes that the ask screen sends as FSClassID, 492 for 一年级 to 497 for 六年级. */
	static final String[] GRADES = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	static final int FIRST_GRADE_CODE = 492;
	/** How long a question stays open for answers. */
	static final long OPEN_MILLIS = 7L * 24 * 3600 * 1000;

	static final class Question {
		int id, userId, adopted;
		String grade, subject, title, addTime, endTime;
		final List<Answer> answers = new ArrayList<Answer>();
	}

	static final class Answer {
		int id, userId;
		String content, addTime;
		final List<String[]> followUps = new ArrayList<String[]>(); // ZWID, ZWContent, ZWType, ZWAddTime

		/** "3" while the asker's follow-up waits for the answerer's reply, else "4". */
		String turn() {
			return !followUps.isEmpty() && followUps.get(followUps.size() - 1)[2].equals("3") ? "3" : "4";
		}
	}

	private static final List<Question> questions = new ArrayList<Question>();
	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private static int nextId;

	private AskActs() {
	}

	static synchronized void register() {
		questions.clear();
		images.clear();
		nextId = 1;
		String app = "/Server/App.ashx";
		StubServer.on(app, "GetAskList", AskActs::askList);
		StubServer.on(app, "GetAskInfo", AskActs::askInfo);
		StubServer.on(app, "AddAsk", AskActs::addAsk);
		StubServer.on(app, "EditAsk", AskActs::editAsk);
		StubServer.on(app, "RightAnswer", AskActs::rightAnswer);
		StubServer.on(app, "AddAnswer", AskActs::addAnswer);
		StubServer.on(app, "AddZhuiWen", AskActs::addZhuiWen);
		StubServer.on(app, "GetUserInfo", AskActs::userInfo);
		StubServer.on(app, "GetSubjectList", AskActs::subjectList);
		StubServer.on("/search/shoujiapp/upimg.asp", null, AskActs::upload);
		StubServer.on(IMAGE_PATH + "*", null, req -> {
			byte[] b = images.get(req.path.substring(req.path.lastIndexOf('/') + 1));
			return b == null ? null : new Media(req.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
		});
	}

	/** A user's NickName as the log-in gave it, else the log-in name. */
	static String nickName(int userId) {
		Users.User u = Users.get(userId);
		if (u == null)
			return "";
		String n = u.data.get("NickName");
		return n != null && !n.isEmpty() ? n : u.loginName;
	}

	/** A user's HeadPic as the log-in gives it. */
	static String headPic(int userId) {
		Users.User u = Users.get(userId);
		String h = u == null ? null : u.data.get("HeadPic");
		return h == null ? "" : h;
	}

	private static String now(long offset) {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date(System.currentTimeMillis() + offset));
	}

	private static String decode(String s) {
		return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static Integer number(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Question question(String id) {
		Integer n = id == null ? null : number(id);
		for (Question q : questions)
			if (n != null && q.id == n)
				return q;
		return null;
	}

	private static Answer answer(Question q, String id) {
		Integer n = id == null ? null : number(id);
		for (Answer a : q.answers)
			if (n != null && a.id == n)
				return a;
		return null;
	}

	private static Map<String, Object> status(boolean ok, String msg) {
		return Json.obj("S", ok ? "1" : "0", "msg", Json.enc(msg));
	}

	/** Types=13: every question; Types=Answer: those the user answered; else the user's own. */
	private static synchronized Object askList(Request req) {
		String types = req.param("Types");
		Integer user = req.param("UserID") == null ? null : number(req.param("UserID"));
		List<Question> chosen = new ArrayList<Question>();
		for (int i = questions.size() - 1; i >= 0; i--) {
			Question q = questions.get(i);
			boolean answered = false;
			for (Answer a : q.answers)
				answered |= user != null && a.userId == user;
			if ("13".equals(types) || ("Answer".equals(types) ? answered : user != null && q.userId == user))
				chosen.add(q);
		}
		Integer page = number(String.valueOf(req.param("Page"))), size = number(String.valueOf(req.param("PageSize")));
		int from = Math.max(0, (page == null ? 1 : page) - 1) * (size == null ? 10 : size);
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < chosen.size() && i < from + (size == null ? 10 : size); i++) {
			Question q = chosen.get(i);
			List<Object> answers = new ArrayList<Object>();
			for (Answer a : q.answers)
				answers.add(Json.obj("NickName", Json.enc(nickName(a.userId)), "Content", Json.enc(a.content)));
			rows.add(Json.obj("ID", "" + q.id, "UserID", "" + q.userId, "Grade", Json.enc(q.grade), "Subject",
					Json.enc(q.subject), "OtherTitle", Json.enc(q.title), "AddTime", q.addTime, "EndTime", q.endTime,
					"HeadPic", Json.enc(headPic(q.userId)), "NickName", Json.enc(nickName(q.userId)), "AnswerNum",
					"" + q.answers.size(), "AnswerType", q.adopted > 0 ? "1" : "0", "AnswerID", "" + q.adopted,
					"AnswerList", answers));
		}
		return Json.obj("AllCount", "" + chosen.size(), "AskList", rows);
	}

	/** The question's answers, oldest first, each with its follow-ups and whose turn it is. */
	private static synchronized Object askInfo(Request req) {
		Question q = question(req.param("AskID"));
		if (q == null)
			return Json.obj("AnswerID", "0", "AnswerList", new ArrayList<Object>());
		List<Object> answers = new ArrayList<Object>();
		for (Answer a : q.answers) {
			List<Object> zw = new ArrayList<Object>();
			for (String[] f : a.followUps)
				zw.add(Json.obj("ZWID", f[0], "ZWContent", Json.enc(f[1]), "ZWType", f[2], "ZWAddTime", f[3]));
			answers.add(Json.obj("ID", "" + a.id, "UserID", "" + a.userId, "Content", Json.enc(a.content),
					"NickName", Json.enc(nickName(a.userId)), "HeadPic", Json.enc(headPic(a.userId)), "AddTime",
					a.addTime, "ZWTF", a.turn(), "ZhuiWenList", zw));
		}
		return Json.obj("AnswerID", "" + q.adopted, "AnswerList", answers);
	}

	private static synchronized Object addAsk(Request req) {
		Integer user = req.userId();
		Integer code = number(String.valueOf(req.param("FSClassID")));
		Integer classId = number(String.valueOf(req.param("TypeID")));
		Catalogue.MyClass c = classId == null ? null : Catalogue.classes.get(classId);
		String title = decode(req.param("Title"));
		if (user == null)
			return status(false, "请先登录");
		if (code == null || code < FIRST_GRADE_CODE || code >= FIRST_GRADE_CODE + GRADES.length || c == null)
			return status(false, "请选择年级和班级");
		if (title.isEmpty())
			return status(false, "问题不能为空");
		Question q = new Question();
		q.id = nextId++;
		q.userId = user;
		q.grade = GRADES[code - FIRST_GRADE_CODE];
		q.subject = c.name;
		q.title = title;
		q.addTime = now(0);
		q.endTime = now(OPEN_MILLIS);
		questions.add(q);
		return status(true, "提问成功");
	}

	private static synchronized Object editAsk(Request req) {
		Question q = question(req.param("AskID"));
		String title = decode(req.param("Title"));
		boolean ok = q != null && req.userId() != null && q.userId == req.userId() && !title.isEmpty();
		if (ok)
			q.title = title;
		return status(ok, ok ? "修改成功" : "修改失败");
	}

	/** Only the asker adopts, once, one of the question's answers. */
	private static synchronized Object rightAnswer(Request req) {
		Question q = question(req.param("AskID"));
		Answer a = q == null ? null : answer(q, req.param("AnswerID"));
		boolean ok = a != null && req.userId() != null && q.userId == req.userId() && q.adopted == 0;
		if (ok)
			q.adopted = a.id;
		return status(ok, ok ? "采纳成功" : "采纳失败");
	}

	/** Anyone logged in but the asker answers an open question. */
	private static synchronized Object addAnswer(Request req) {
		Question q = question(req.param("AskID"));
		Integer user = req.userId();
		String content = decode(req.param("Content"));
		if (user == null || q == null || q.userId == user || q.adopted > 0 || content.isEmpty())
			return status(false, "提交失败");
		Answer a = new Answer();
		a.id = nextId++;
		a.userId = user;
		a.content = content;
		a.addTime = now(0);
		q.answers.add(a);
		return status(true, "提交成功");
	}

	/** Types 3: the asker follows up when it is his turn; Types 4: the answerer replies to it. */
	private static synchronized Object addZhuiWen(Request req) {
		Question q = question(req.param("ZhuiWenID"));
		Answer a = q == null ? null : answer(q, req.param("AnswerID"));
		Integer user = req.userId();
		String type = req.param("Types"), content = decode(req.param("Content"));
		boolean asker = "3".equals(type) && a != null && user != null && q.userId == user && a.turn().equals("4");
		boolean answerer = "4".equals(type) && a != null && user != null && a.userId == user && a.turn().equals("3");
		if (!(asker || answerer) || content.isEmpty())
			return status(false, "3".equals(type) ? "已经提交过追问" : "已经回复过");
		a.followUps.add(new String[] { "" + nextId++, content, type, now(0) });
		return status(true, asker ? "追问成功" : "回复成功");
	}

	/** The user's counts: questions asked, answers given, answers adopted, answers to his questions. */
	private static synchronized Object userInfo(Request req) {
		Integer user = number(String.valueOf(req.param("UserID")));
		if (user == null || Users.get(user) == null)
			return status(false, "没有此用户");
		int asks = 0, answers = 0, right = 0, toMine = 0;
		for (Question q : questions) {
			if (q.userId == user) {
				asks++;
				toMine += q.answers.size();
			}
			for (Answer a : q.answers)
				if (a.userId == user) {
					answers++;
					if (q.adopted == a.id)
						right++;
				}
		}
		return Json.obj("UserID", "" + user, "HeadPic", Json.enc(headPic(user)), "AskNum", "" + asks, "AnswerNum",
				"" + answers, "RightNum", "" + right, "MyAskAnswerNum", "" + toMine);
	}

	/** The catalogue's classes of the grade that the code names (every term of that grade). */
	private static Object subjectList(Request req) {
		Integer code = number(String.valueOf(req.param("FSClassID")));
		List<Object> list = new ArrayList<Object>();
		if (code != null && code >= FIRST_GRADE_CODE && code < FIRST_GRADE_CODE + GRADES.length)
			for (Catalogue.Grade g : Catalogue.grades)
				if (g.name.startsWith(GRADES[code - FIRST_GRADE_CODE]))
					for (Catalogue.MyClass c : g.classes)
						list.add(Json.obj("MyClassID", "" + c.id, "MyClassName", Json.enc(c.name)));
		return Json.obj("List", list);
	}

	/** Keeps the picture and answers its URL on one line; "error" 0 means stored. */
	private static synchronized Object upload(Request req) {
		Request.Part p = req.files.get("imgFile");
		if (p == null || p.bytes.length == 0)
			return Json.obj("error", 1, "url", "", "message", Json.enc("没有图片"));
		String ext = p.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
		String name = nextId++ + ext;
		images.put(name, p.bytes);
		return Json.obj("error", 0, "url", Json.enc("http://images.example" + IMAGE_PATH + name));
	}
}
