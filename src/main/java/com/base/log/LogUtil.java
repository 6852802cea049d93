/*
 * Writes debug log lines; String.valueOf turns a null message into the text "null" before logging.
 */
package com.base.log;

import android.util.Log;

//日志输出（空内容不抛异常）
public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
