/*
 * Static helpers shared across the app: size, percent and duration formatting, time-string
 * formatting and parsing, JSON round-trips of Course objects, and network and keyboard checks,
 * plus the exit dialog. courseToJson and parseCourse form a pair, using the same keys and
 * URL-encoding the same text fields. deleteCourseFiles removes a course's downloaded files and,
 * for some download states, first messages DownloadService. swapDeviceIdInFile and
 * restoreDeviceIdFromFile rewrite a file's head and tail and must run as a matching pair on the
 * same device. Public static fields hold process-wide state, including the current user.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.example.entity.Course;
import com.example.entity.User;
import com.example.service.DownloadService;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CommonUtils {
	/**
	 * Process-wide flags, each starting true; this class never reads or writes them.
	 */
	public static Boolean firstCoursePlay = true;
	public static Boolean firstFolderOpen = true;
	public static Boolean classChanged = true;

	/**
	 * Null until assigned from outside this class; nothing here sets it.
	 */
	public static User currentUser = null;

	/**
	 * Uses a fresh TextPaint with only the size set, so the default typeface decides the width,
	 * which can differ from that of a styled view.
	 */
	public static float measureTextWidth(String text, float textSize) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	//获取当前时间的格式化字符串
	public static String getCurrentTime() {
		Date date = new Date();
		// Fields are unpadded and hours use the 24-hour clock; parseDateToMillis uses the same
		// pattern, so this output parses back there.
		SimpleDateFormat format = new SimpleDateFormat("y/M/d H:m:s");
		String time = format.format(date);
		return time;
	}

	//大小格式化
	public static String formatSize(int size) {
		String strSize = "";
		if (size < 1024) {
			strSize = String.valueOf(size) + "B";
		} else if (size >= 1024 && size < 1024 * 1024) {
			// Truncates to one decimal rather than rounding: 1536 gives 1536/1024.0*10 = 15, then
			// 1.5kB; 2047 gives 19.99, cut to 19, so 1.9kB.
			double d = (int) (size / 1024.0 * 10) / (double) 10;
			strSize = String.valueOf(d) + "kB";
		} else {
			// Everything from 1 MB up stays in MB: 1,500,000 gives 14.3, cut to 14, so 1.4MB.
			double d = (int) (size / (1024.0 * 1024) * 10) / (double) 10;
			strSize = String.valueOf(d) + "MB";
		}
		return strSize;
	}

	// 计算百分比方法
	public static String formatPercent(int have, int all) {
		// Keeps one decimal by truncation: have 1 of all 3 gives 333.3, cut to 333, then 33.3%.
		String strPercent = (int) ((have / (double) all) * 1000) / 10d + "%";
		return strPercent;
	}

	// 计算文件大小
	public static String formatFileSize(long fileS) { // 转换文件大小
		String strSize = "";
		if (fileS < 1024) {
			strSize = String.valueOf(fileS) + "B";
		} else if (fileS >= 1024 && fileS < 1024 * 1024) {
			double d = (int) (fileS / 1024.0 * 10) / (double) 10;
			strSize = String.valueOf(d) + "kB";
		} else if (fileS >= 1024 * 1024 && fileS < 1024 * 1024 * 1024) {
			double d = (int) (fileS / (1024.0 * 1024) * 10) / (double) 10;
			strSize = String.valueOf(d) + "MB";
		} else {
			// Same truncating one-decimal scheme as formatSize, but on a long and with a GB tier:
			// 3,221,225,472 bytes gives 3.0GB.
			double d = (int) (fileS / (1024.0 * 1024 * 1024) * 10)
					/ (double) 10;
			strSize = String.valueOf(d) + "GB";
		}
		return strSize;
	}

	//将Course类转换成json字符串
	public static String courseToJson(Course course) {
		String s = "";
		JSONStringer stringer = new JSONStringer();
		try {
			// Text fields are URL-encoded with the platform default charset so that parseCourse
			// can decode them; ids, download path and total size go in raw. The JSON key className
			// carries folderName, and courseUrl carries url.
			s = stringer.object().key("classId").value(course.classId)
					.key("className").value(URLEncoder.encode(course.folderName))
					.key("courseId").value(course.courseId)
					.key("courseName").value(URLEncoder.encode(course.courseName))
					.key("courseUrl").value(URLEncoder.encode(course.url))
					.key("remark").value(URLEncoder.encode(course.remark))
					.key("teacher").value(URLEncoder.encode(course.teacher))
					.key("downPath").value(course.filePath)
					.key("totalSize").value(course.totalSize)
					.endObject().toString();
		} catch (JSONException e) {
			// On a JSON error, the empty string is returned.
			e.printStackTrace();
		}
		return s;
	}

	//判断是否正常得到了服务器响应
	public static boolean isValidResponse(String result) {
		boolean valid = true;
		// A null result and the fixed network-error message both count as failure; any other text,
		// even an empty one, passes.
		if (result == null || result.equals("网络异常！"))
			valid = false;
		return valid;
	}

	//计算百分比，只取整数部分，如70
	public static int calcPercent(int have, int all) {
		// Integer division drops the decimal that formatPercent keeps: 1 of 3 gives 333 / 10 = 33.
		return (int) ((have / (double) all) * 1000) / 10;
	}

	//格式化时间字符串
	public static String formatDuration(long value) {
		// Splits milliseconds into hours, minutes and seconds: 3,723,000 gives h=1, m=2, s=3,
		// formatted as 01时02分03秒.
		long h = value / (1000 * 60 * 60);
		long m = (value - h * 1000 * 60 * 60) / (1000 * 60);
		long s = (value - h * 1000 * 60 * 60 - m * 1000 * 60) / (1000);
		if (s >= 60) {
			s = s % 60;
			m += s / 60;
		}
		if (m >= 60) {
			m = m % 60;
			h += m / 60;
		}
		String hh = h < 10 ? "0" + String.valueOf(h) : String.valueOf(h);
		String mm = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
		String ss = s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);

		String dd = "";
		// A day count is split off only above 24 hours: h=26 gives day 1 and hh "2", so 1天2时…;
		// exactly 24 stays 24时, and the reduced hour is not zero-padded.
		if (h > 24) {
			String string = String.valueOf(Math.floor(h));
			int hours = Integer.parseInt(hh);
			String hhh = string.substring(0, string.indexOf("."));
			int day = Integer.parseInt(hhh) / 24;
			hh = String.valueOf(hours - day * 24);
			dd = String.valueOf(day) + "天";
		}
		return dd + hh + "时" + mm + "分" + ss + "秒";
	}

	//显示退出对话框
	public static void showExitDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so neither back nor an outside touch closes it; only the two buttons do.
		builder.setTitle("退出")
				.setMessage("是否退出应用")
				.setCancelable(false)
				.setPositiveButton("确定", new ExitClickListener(context))
				.setNegativeButton("取消", new CancelClickListener());
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	//删除课程文件
	public static void deleteCourseFiles(Context context, Course course,
										 String fileType) {
		// Only tmp and mp4 act; any other fileType leaves the files alone. Both branches delete
		// the file at course.filePath and the .info file named after courseId in the course's
		// folder under the download directory.
		if (fileType.equals("tmp")) {
			String tmpPath = course.filePath;
			String flagPath = FileUtil.sdcardRoot + FileUtil.downloadDir + File.separator
					+ course.folderName + File.separator + course.courseId + ".info";
			File tmpFile = new File(tmpPath);
			File flagFile = new File(flagPath);
			// 下载状态为1或2时，通知下载服务
			if (course.downState == 1 || course.downState == 2) {
				Intent stopDownIntent = new Intent();
				stopDownIntent.setClass(context, DownloadService.class);
				stopDownIntent.putExtra("downType", "DownOneType");
				stopDownIntent.putExtra("downCourse", course);
				context.startService(stopDownIntent);
			}
			if (tmpFile.exists())
				tmpFile.delete();
			if (flagFile.exists())
				flagFile.delete();
		} else if (fileType.equals("mp4")) {
			String tmpPath = course.filePath;
			String flagPath = FileUtil.sdcardRoot + FileUtil.downloadDir + File.separator
					+ course.folderName + File.separator + course.courseId + ".info";
			File tmpFile = new File(tmpPath);
			File flagFile = new File(flagPath);
			if (tmpFile.exists())
				tmpFile.delete();
			if (flagFile.exists())
				flagFile.delete();
		}
	}

	//使用设备ID交换文件内容
	public static void swapDeviceIdInFile(Context context, String filePath) {
		// N below is the byte length of ANDROID_ID in the default charset; restoreDeviceIdFromFile
		// recomputes it the same way, so the offsets match only on the same device.
		String deviceId = Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
		byte[] content = deviceId.getBytes();
		File file = new File(filePath);

		RandomAccessFile accessFile = null;
		try {
			// rwd mode writes content changes through to storage synchronously.
			accessFile = new RandomAccessFile(filePath, "rwd");
			byte[] oldContent = new byte[content.length];
			// 读取原内容，转移到文件尾部
			accessFile.seek(0);
			// The head is read before it is overwritten, or those bytes would be lost. Example: a
			// 1000-byte file with a 16-byte ID ends as 1016 bytes, with the ID at 0-15 and the old
			// head at 1000-1015.
			accessFile.read(oldContent, 0, content.length);
			// 将deviceId写入文件头部
			accessFile.seek(0);
			accessFile.write(content, 0, content.length);
			// 将原内容写入文件尾部
			accessFile.seek(file.length());
			accessFile.write(oldContent, 0, oldContent.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				accessFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//使用从文件尾部读出的内容恢复文件内容
	public static void restoreDeviceIdFromFile(Context context, String filePath) {
		String deviceId = Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
		byte[] content = deviceId.getBytes();
		File file = new File(filePath);

		try {
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			// Reads back the last N bytes, puts them at the head and cuts them off the tail, so a
			// later swap leaves the file at its size. The same device ID length is needed for the
			// offsets to line up.
			accessFile.seek(file.length() - content.length);
			byte[] oldContent = new byte[content.length];
			accessFile.read(oldContent, 0, oldContent.length);
			accessFile.seek(0);
			accessFile.write(oldContent, 0, oldContent.length);
			// Continuing the example: the 1016-byte file has bytes 1000-1015 copied back to offset
			// 0 and is cut to 1000 bytes.
			accessFile.setLength(file.length() - content.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//字符串参数base64编码
	public static String encodeUrlBase64(String url) {
		// Base64.DEFAULT wraps lines and ends with a newline; decodeUrlBase64 undoes both steps in
		// reverse order.
		url = URLEncoder.encode(url);
		return Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
	}

	//字符串参数base64解码
	public static String decodeUrlBase64(String str) {
		return URLDecoder.decode(new String(Base64.decode(str, Base64.DEFAULT)));
	}

	public static void loadImage(String url, ImageView imageView) {
		// Returns at once, and the image view is set later on the UI thread; AsyncTask requires
		// this call on the main thread.
		new ImageLoadTask(imageView).execute(url);
	}

	//判断网络状态
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager, the network is assumed available; only a missing or
		// unavailable active network returns false.
		if (manager == null)
			return true;
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable())
			return false;
		return true;
	}

	//切换虚拟键盘
	public static void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard between shown and hidden, and is called only while
		// the manager reports itself active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	//将json字符串转换成Course对象
	public static Course parseCourse(String json) {
		// Missing keys become empty strings or 0 through optString and optInt, and an exception
		// leaves the fields set so far; the course is returned either way.
		Course course = new Course();
		try {
			JSONObject jsonObject = new JSONObject(json);
			course.classId = jsonObject.optString("classId");
			course.folderName = URLDecoder.decode(jsonObject.optString("className"));
			course.courseId = jsonObject.optString("courseId");
			course.courseName = URLDecoder.decode(jsonObject.optString("courseName"));
			course.url = URLDecoder.decode(jsonObject.optString("courseUrl"));
			course.remark = URLDecoder.decode(jsonObject.optString("remark"));
			course.teacher = URLDecoder.decode(jsonObject.optString("teacher"));
			course.filePath = jsonObject.optString("downPath");
			course.totalSize = jsonObject.optInt("totalSize");

			File videoFile = new File(course.filePath);
			// downloadedSize comes from the file on disk, not from the JSON, and is 0 when the
			// file is absent.
			course.downloadedSize = (int) videoFile.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}

	//将格式化的时间字符串转换成long
	public static long parseDateToMillis(String time) throws ParseException {
		// Parses in the default time zone; text not matching the pattern throws ParseException to
		// the caller.
		SimpleDateFormat format = new SimpleDateFormat("y/M/d H:m:s");
		Date date = format.parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}
}
