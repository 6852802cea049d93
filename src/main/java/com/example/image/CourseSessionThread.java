/*
 * Makes one download attempt for a CourseSession. It shares course.totalSize and the file with the
 * session: it sets the total from the response, then appends to or rewrites the .tmp file. It
 * checks session.isRunning before opening the file and before each write, and it marks the session
 * finished on any error.
 */
package com.example.image;

import android.os.Bundle;
import android.os.Message;

import com.example.entity.Course;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a course's video into its .tmp file (resuming from the file's length) and reports to
 * the session's handler: what=1 with the bytes so far (the last one when all bytes are there),
 * what=2 when the session was stopped or the download failed. Nothing is sent after either. Each
 * message carries its session as obj.
 */
class CourseSessionThread extends Thread {
	final CourseSession session;
	final Course course;

	CourseSessionThread(CourseSession session, Course course) {
		this.session = session;
		this.course = course;
	}

	@Override
	public void run() {
		File file = new File(course.filePath);
		int done = (int) file.length();
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			con = (HttpURLConnection) new URL(course.url).openConnection();
			if (done > 0) {
				// With 5000 bytes on disk, this asks for "bytes=5000-", the rest of the file.
				con.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = con.getResponseCode();
			if (code == 416 && done > 0) {
				// The file already holds every byte.
				course.totalSize = done;
				send(1, done);
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // the server sends the whole file again
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			// For a 206 reply this is the remaining length, so 5000 bytes on disk plus 15000 sent
			// give a total of 20000.
			int length = con.getContentLength();
			// Unknown length: the total is known only at the end, so no progress until then.
			course.totalSize = length < 0 ? Integer.MAX_VALUE : done + length;
			in = con.getInputStream();
			if (!session.isRunning()) { // stopped while waiting: the file may have a new writer
				send(2, done);
				return;
			}
			// Appends when resuming. After a 200 reply done is 0, so the file is rewritten from
			// its start.
			out = new FileOutputStream(file, done > 0);
			byte[] buffer = new byte[8192];
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (!session.isRunning()) {
					out.close();
					// A stop ends with what=2 but, unlike a failure, does not call markFinished.
					send(2, done);
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// done * 100 is computed as a long: 10000 of 20000 bytes gives 50. A message goes
				// out only when the percent changes, so there are at most about 100 progress
				// messages.
				int percent = (int) (done * 100L / course.totalSize);
				if (length >= 0 && percent != lastPercent && done < course.totalSize) {
					lastPercent = percent;
					send(1, done);
				}
			}
			out.close();
			// A known length that was not reached means the stream ended early. The exception
			// turns this case into what=2.
			if (length >= 0 && done < course.totalSize) {
				throw new java.io.IOException("connection closed at " + done);
			}
			course.totalSize = done;
			send(1, done);
		} catch (Exception e) {
			e.printStackTrace();
			session.markFinished();
			send(2, done);
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null)
				con.disconnect();
		}
	}

	private void send(int what, int completeSize) {
		Message msg = session.handler.obtainMessage(what, session);
		Bundle data = new Bundle();
		data.putString("downUrl", course.url);
		data.putInt("completeSize", completeSize);
		msg.setData(data);
		session.handler.sendMessage(msg);
	}
}
