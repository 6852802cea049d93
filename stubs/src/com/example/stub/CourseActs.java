package com.example.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The catalogue's grades, classes and lessons as the app asks for them (Login.ashx). */
public final class CourseActs {
	/** Classes bought; none unless a test's own call marks one. */
	static Set<Integer> bought;

	private CourseActs() {
	}

	/** A test's own call: the class's lessons now answer bought (BuyTF "1"). */
	public static void markBought(int classId) {
		bought.add(classId);
	}

	static void register() {
		bought = ConcurrentHashMap.newKeySet();
		StubServer.on("/Server/Login.ashx", "GetCourseList", req -> courseList());
		StubServer.on("/Server/Login.ashx", "GetCourseByMyClassID", req -> lectures(req.param("MyClassID")));
	}

	/** Every grade (URL-encoded GradeName) with its classes (integer ID, URL-encoded MyClassName). */
	private static Map<String, Object> courseList() {
		List<Object> grades = new ArrayList<Object>();
		for (Catalogue.Grade g : Catalogue.grades) {
			List<Object> classes = new ArrayList<Object>();
			for (Catalogue.MyClass c : g.classes)
				classes.add(Json.obj("ID", c.id, "MyClassName", Json.enc(c.name)));
			grades.add(Json.obj("GradeName", Json.enc(g.name), "List", classes));
		}
		return Json.obj("S", "1", "CourseList", grades);
	}

	/**
	 * A class's lessons: integer LectureID, URL-encoded Subject, FreelistenUrl (the video on the
	 * stand-in), Remark and TeacherName, FreelistenTF; BuyTF for the class. An unknown class: S "0".
	 */
	private static Map<String, Object> lectures(String classId) {
		Catalogue.MyClass c;
		try {
			c = Catalogue.classes.get(Integer.valueOf(classId));
		} catch (NumberFormatException e) {
			c = null;
		}
		if (c == null)
			return Json.obj("S", "0", "msg", "没有该课程班");
		List<Object> list = new ArrayList<Object>();
		for (Catalogue.Lecture l : c.lectures)
			list.add(Json.obj("LectureID", l.id, "Subject", Json.enc(l.subject), "FreelistenUrl",
					Json.enc(l.videoUrl()), "Remark", Json.enc(l.remark), "TeacherName", Json.enc(l.teacher),
					"FreelistenTF", l.freeListen));
		return Json.obj("S", "1", "BuyTF", bought.contains(c.id) ? "1" : "0", "CourseList", list);
	}
}
