package com.example.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's catalogue, read from stubs/catalogue.txt (or the file that the system property
 * stub.catalogue names): grades, their classes, each class's lessons, each lesson's exam
 * questions. The file's head says its format.
 */
public final class Catalogue {
	public static final class Grade {
		public final String name;
		public final List<MyClass> classes = new ArrayList<MyClass>();

		Grade(String name) {
			this.name = name;
		}
	}

	public static final class MyClass {
		public final int id;
		public final String name;
		public final Grade grade;
		public final List<Lecture> lectures = new ArrayList<Lecture>();

		MyClass(int id, String name, Grade grade) {
			this.id = id;
			this.name = name;
			this.grade = grade;
		}
	}

	public static final class Lecture {
		public final int id;
		public final String subject, teacher, freeListen, remark;
		public final MyClass myClass;
		public final List<Exam> exams = new ArrayList<Exam>();

		Lecture(String[] f, MyClass myClass) {
			id = Integer.parseInt(f[1]);
			subject = f[2];
			teacher = f[3];
			freeListen = f[4];
			remark = f[5].replace("\\n", "\n");
			this.myClass = myClass;
		}

		public String videoPath() {
			return "/media/video/" + id + ".mp4";
		}

		/** The FreelistenUrl: the lesson's video on the stand-in. */
		public String videoUrl() {
			return "http://courses.example" + videoPath();
		}
	}

	public static final class Exam {
		public final int id, answer;
		public final String type, title;
		public final List<String> options;
		public final Lecture lecture;

		Exam(String[] f, Lecture lecture) {
			id = Integer.parseInt(f[1]);
			type = f[2];
			answer = Integer.parseInt(f[3]);
			title = f[4];
			options = Arrays.asList(Arrays.copyOfRange(f, 5, f.length));
			this.lecture = lecture;
		}

		public String soundPath() {
			return "/media/sound/" + id + ".wav";
		}

		/** The ExamAudioContent: the question's sound on the stand-in. */
		public String soundUrl() {
			return "http://courses.example" + soundPath();
		}
	}

	public static final List<Grade> grades = new ArrayList<Grade>();
	public static final Map<Integer, MyClass> classes = new LinkedHashMap<Integer, MyClass>();
	public static final Map<Integer, Lecture> lectures = new LinkedHashMap<Integer, Lecture>();
	public static final Map<Integer, Exam> exams = new LinkedHashMap<Integer, Exam>();

	private Catalogue() {
	}

	static synchronized void load() {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(System.getProperty("stub.catalogue", "stubs/catalogue.txt")),
					StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		grades.clear();
		classes.clear();
		lectures.clear();
		exams.clear();
		Grade grade = null;
		MyClass myClass = null;
		Lecture lecture = null;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			if (f[0].equals("grade")) {
				grade = new Grade(f[1]);
				grades.add(grade);
			} else if (f[0].equals("class")) {
				myClass = new MyClass(Integer.parseInt(f[1]), f[2], grade);
				grade.classes.add(myClass);
				classes.put(myClass.id, myClass);
			} else if (f[0].equals("lesson")) {
				lecture = new Lecture(f, myClass);
				myClass.lectures.add(lecture);
				lectures.put(lecture.id, lecture);
			} else if (f[0].equals("exam")) {
				Exam exam = new Exam(f, lecture);
				lecture.exams.add(exam);
				exams.put(exam.id, exam);
			} else {
				throw new IllegalArgumentException("catalogue: unknown record: " + line);
			}
		}
	}
}
