package com.example.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The catalogue's grades, classes and lessons as the app asks for them (Login.ashx). */
public final class CourseActs {
	private CourseActs() {
	}

	static void register() {
		StubServer.on("/Server/Login.ashx", "GetCourseList", req -> courseList());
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
}
