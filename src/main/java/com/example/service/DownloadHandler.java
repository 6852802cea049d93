/*
 * Receives messages from the download sessions on the service's thread. Each message carries its
 * url in "downUrl" and is ignored unless msg.obj is the session still stored for that url. what 1
 * broadcasts progress; once completeSize reaches the course's totalSize, it turns the .tmp file
 * into .mp4, saves the course and broadcasts the finish. what 2 broadcasts state 0. Each ending
 * removes the course and its session, then calls dispatchDownloads to refill the slot.
 */
package com.example.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.entity.Course;
import com.example.image.CourseSession;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;

import java.io.File;

class DownloadHandler extends Handler {
	final DownloadService service;
	DownloadHandler(DownloadService service) {
		this.service=service;
	}
	@Override
	public void handleMessage(Message msg) {
		
		Log.d("DownloadService", "upProess");
		int what = msg.what;
		String url = msg.getData().getString("downUrl");
		Intent intent;
		if (msg.obj != service.downloaders.get(url))
			return; // from a paused session, no longer registered
		if (what == 1) {
			int completeSize = msg.getData().getInt(
					"completeSize");
	
			intent = new Intent(); 
			intent.setAction("receiverUpdateProgress");

			intent.putExtra("downUrl", url);
			intent.putExtra("completeSize", completeSize); 
			intent.putExtra("totalSize", ((CourseSession) service.downloaders.get(url))
				.getCourse().totalSize);
			
			service. getApplicationContext().sendBroadcast (intent);
			
			// For example, with totalSize 5000, a completeSize of 4800 only reports progress,
			// while 5000 or more finishes the download.
			if (completeSize >= ((CourseSession) service.downloaders.get(url))
					.getCourse().totalSize) {
				Log.d("DownloadService", "downFinish");
				Course finishedFile = ((CourseSession) service.downloaders.get(url))
						.getCourse();
				System.out.println("url>" + url);
				System.out.println("f>>>" + ((CourseSession) service.downloaders.get(url))
						.getCourse());
				System.out.println("fm>>>" + service.downloadingCourses);
				File downloadedFile = new File(finishedFile.filePath);
				// Only a trailing .tmp changes: ".../math/3-id-7.tmp" becomes
				// ".../math/3-id-7.mp4", and the new path is the one that gets saved.
				finishedFile.filePath = downloadedFile.getAbsolutePath().replaceFirst("\\.tmp$", ".mp4");
				downloadedFile.renameTo(new File(finishedFile.filePath));	
				FileUtil.saveCourseInfo(finishedFile);
				CommonUtils.swapDeviceIdInFile(service, finishedFile.filePath);
				
				if (((CourseSession) service.downloaders.get(url)).isRunning()) {
					((CourseSession) service.downloaders.get(url)).markFinished();
				}
				// The course is taken from the list before the url entry is removed, because the
				// course is found through that entry.
				service.downloadingCourses.remove(((CourseSession) service.downloaders.get(url))
						.getCourse());
				service.downloaders.remove(url);

			 
				Intent intent2 = new Intent();
				intent2.setAction("receiverDownfinish");
				intent2.putExtra("downUrl", url);
				service.sendBroadcast(intent2);
				service.dispatchDownloads();

			}
		} else if (what == 2) {
			int completeSize = msg.getData().getInt(
					"completeSize");
			intent = new Intent();
			intent.setAction("receiverUpdateOneState");
			intent.putExtra("downUrl", url);
			intent.putExtra("downState", 0);
			intent.putExtra("completeSize", completeSize);
			service.sendBroadcast(intent);
			service.downloadingCourses.remove(((CourseSession) service.downloaders
					.get(url)).getCourse());
			service.downloaders.remove(url);
			service.dispatchDownloads();
		}

	}
	
}
