package com.example.image;

import android.os.Handler;

import com.example.entity.Course;

/**
 * State is 1 (initial), 2 (running) or 3 (finished), and only start sets it to 2.
 */
public class CourseSession {
	private Course course;
	Handler handler;
	int state = 1; // 1=初始状态，2=运行中，3=已结束

	public CourseSession(Course course, Handler handler) {
		this.course = course;
		this.handler = handler;
	}
	public Course getCourse(){
		return course;
	}
	public boolean isRunning(){
		return state==2;
	}
	/**
	 * Does nothing without a course or while already running. A finished session (state 3) can be
	 * started again.
	 */
	public void start() {
		if (course != null && state != 2) {
			state = 2;
			CourseSessionThread thread = new CourseSessionThread(this,course);
			thread.start();
		}
	}

	public void markFinished() {
		state = 3;
	}
}
