package com.example.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A lesson's exercise questions (Login.ashx GetExamList) and the answers the app sends for them
 * (CheckAnswer), kept per session user, and the pictures the questions show.
 */
public final class ExamActs {
	/** User id → lesson id → the current round's answers, ExamID → chosen option, in order. */
	private static Map<Integer, Map<Integer, Map<Integer, Integer>>> rounds;
	/** ExamID → {times answered, times answered wrong}, over all users. */
	private static Map<Integer, int[]> counts;

	private ExamActs() {
	}

	static void register() {
		rounds = new ConcurrentHashMap<Integer, Map<Integer, Map<Integer, Integer>>>();
		counts = new ConcurrentHashMap<Integer, int[]>();
		StubServer.on("/Server/Login.ashx", "GetExamList", ExamActs::examList);
		StubServer.on("/Server/Login.ashx", "CheckAnswer", ExamActs::checkAnswer);
		StubServer.on("/exam/pic/*", null, ExamActs::picture);
	}

	/** The user's answers of the lesson's current round (empty without a user). */
	private static synchronized Map<Integer, Integer> round(Integer userId, int lectureId) {
		if (userId == null)
			return new LinkedHashMap<Integer, Integer>();
		return rounds.computeIfAbsent(userId, u -> new ConcurrentHashMap<Integer, Map<Integer, Integer>>())
				.computeIfAbsent(lectureId, l -> new LinkedHashMap<Integer, Integer>());
	}

	private static Integer number(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The lesson's questions (GroupID, of the class MyClassID) with the user's answers of this
	 * round; NowExamID is the first one not answered, or the first one when all are (a new round).
	 * A lesson without questions is not held (404).
	 */
	private static Object examList(Request req) {
		Integer classId = number(req.param("MyClassID")), groupId = number(req.param("GroupID"));
		Catalogue.Lecture l = groupId == null ? null : Catalogue.lectures.get(groupId);
		if (l == null || l.exams.isEmpty() || !Integer.valueOf(l.myClass.id).equals(classId))
			return null;
		Map<Integer, Integer> answers = round(req.userId(), l.id);
		int now = l.exams.get(0).id;
		List<Object> list = new ArrayList<Object>();
		synchronized (ExamActs.class) {
			for (int i = l.exams.size() - 1; i >= 0; i--)
				if (!answers.containsKey(l.exams.get(i).id))
					now = l.exams.get(i).id;
			for (Catalogue.Exam e : l.exams) {
				List<Object> options = new ArrayList<Object>();
				for (int i = 0; i < e.options.size(); i++)
					options.add(Json.obj("ExamOptionContent", Json.enc((char) ('A' + i) + e.options.get(i))));
				int[] c = counts.getOrDefault(e.id, new int[2]);
				list.add(Json.obj("ExamID", e.id, "ExamTitle", Json.enc(e.title), "ExamAudioContent", e.soundUrl(),
						"ExamAnswer", e.answer, "UserAnswer", answers.getOrDefault(e.id, -1), "ExamTypeStr",
						Json.enc(e.type), "Err_Num", c[1], "Do_Num", c[0], "ExamOptionList", options));
			}
		}
		return Json.obj("NowExamID", now, "List", list);
	}

	/**
	 * Records the session user's choice (ContentList, 0-based) for ExamID of the lesson GroupID
	 * and counts it; answering a question of this round again starts a new round.
	 */
	private static Object checkAnswer(Request req) {
		Integer userId = req.userId();
		Integer groupId = number(req.param("GroupID")), choice = number(req.param("ContentList"));
		Integer examId = number(req.param("ExamID"));
		Catalogue.Exam e = examId == null ? null : Catalogue.exams.get(examId);
		if (userId == null)
			return Json.obj("S", "0", "msg", Json.enc("请先登录"));
		if (e == null || choice == null || !Integer.valueOf(e.lecture.id).equals(groupId))
			return Json.obj("S", "0", "msg", Json.enc("没有该试题"));
		synchronized (ExamActs.class) {
			Map<Integer, Integer> answers = round(userId, e.lecture.id);
			if (answers.containsKey(e.id))
				answers.clear();
			answers.put(e.id, choice);
			int[] c = counts.computeIfAbsent(e.id, k -> new int[2]);
			c[0]++;
			if (choice != e.answer)
				c[1]++;
		}
		return Json.obj("S", "1", "Right", choice == e.answer ? "1" : "0");
	}

	/** A picture of one solid shape, by name: square, rect or circle (PNG). */
	private static Object picture(Request req) throws Exception {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		int w = name.equals("rect.png") ? 160 : 100;
		if (!name.equals("square.png") && !name.equals("rect.png") && !name.equals("circle.png"))
			return null;
		BufferedImage img = new BufferedImage(w, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, 100);
		g.setColor(new Color(0x3366cc));
		if (name.equals("circle.png"))
			g.fillOval(10, 10, 80, 80);
		else
			g.fillRect(10, 10, w - 20, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Media("image/png", out.toByteArray());
	}
}
