/*
 * Sleeps the calling thread, then reloads through the static instance fields of MyQusetionAct and
 * MyResponse. Exceptions, including a null instance, are swallowed. pauseSecond only waits one
 * second and returns null.
 */
package com.example.api;

import com.example.exercise.MyQusetionAct;
import com.example.exercise.MyResponse;

public class RefreshHelper {
	private static int currentId = -1;

	public static void refreshQuestions() {
		try {
			Thread.sleep(800);
			MyQusetionAct.instance.loadMore();
		} catch (Exception e) {
		}
	}

	public static void refreshResponses() {
		try {
			Thread.sleep(800);
			MyResponse.instance.refreshList();
		} catch (Exception e) {
		}
	}

	public static Object pauseSecond() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
