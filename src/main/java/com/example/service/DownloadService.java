/*
 * Queues course downloads and runs at most two at a time. onStart either adds a batch
 * ("DownSomeType") or toggles one course ("DownOneType"). dispatchDownloads moves courses from
 * waitingCourses into downloadingCourses and starts a CourseSession per url, kept in downloaders;
 * DownloadHandler takes them out when a session ends. Each change is broadcast as
 * "receiverUpdateOneState" with downState 2 when started, 1 when queued and 0 when removed. The
 * service stops itself once both lists are empty.
 */
package com.example.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.example.entity.Course;
import com.example.image.CourseSession;
import com.example.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadService extends Service {
	ArrayList waitingCourses = new ArrayList();
	ArrayList downloadingCourses = new ArrayList();
	/**
	 * Maps each url to its running session and is kept in step with downloadingCourses. A message
	 * from a session no longer stored here is ignored.
	 */
	Map downloaders = new HashMap();
	Handler handler = new DownloadHandler(this);
	// Moves waiting courses into the download slots, at most two at a time
	final void dispatchDownloads() {
	    Log.d("DownloadService", "........down queue .......");
	    System.out.println("downingCourse size>"+downloadingCourses.size());
		// For example, with one running and three waiting, one course starts and two keep waiting.
		// With none waiting, the loop breaks at once.
		while (downloadingCourses.size () < 2) {
			System.out.println("take queue ...\ndownCourses.size>"+waitingCourses.size());
			if(waitingCourses.size()>0){
				System.out.println("i pass here!!!");
		    	downloadingCourses.add((Course) waitingCourses.get(0));
		    	CourseSession downloader = new CourseSession((Course) waitingCourses.get(0), handler);
		    	downloaders.put(((Course) waitingCourses.get(0)).url, downloader);
		    	downloader.start();
		    	
		    	Intent intent = new Intent();
				intent.setAction("receiverUpdateOneState");
				intent.putExtra("downUrl", ((Course) waitingCourses.get(0)).url);
				intent.putExtra("downState", 2);
		    	sendBroadcast(intent);
		    	
		    	// The head is removed only after its last use, since every step above reads
		    	// waitingCourses.get(0).
		    	waitingCourses.remove(0);
			}
			else{
				break;
			}
		}
		if(waitingCourses.size()==0&&downloadingCourses.size()==0){
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static boolean isInsideDownloadDir(String relativePath) {
		try {
			File base = new File(FileUtil.sdcardRoot + FileUtil.downloadDir).getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			// Canonical paths resolve ".." and links, so "../x" ends outside and fails. The added
			// separator stops a sibling such as "downloadX" from matching "download", and a path
			// that cannot be resolved counts as outside.
			return target.equals(base)
					|| target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void onCreate() {
		Log.d("DownloadService", ".....downService is Create .....");
		stateReceiver = new StateReceiver(this, this);
		stateReceiver.registerAction("receiverNeedState");
		super.onCreate();
	}

	private StateReceiver stateReceiver;
	public void onDestroy() {
		Log.d("DownloadService", ".....downService is Destroy .....");
		unregisterReceiver (stateReceiver);
		// Tells each running session to finish before the service goes away.
		for (Iterator iterator = downloadingCourses.iterator(); iterator
				.hasNext();) {
			Course course = (Course) iterator.next();
			
			((CourseSession) downloaders.get(course.url)).markFinished();
		}
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		Log.d("DownloadService", ".....downService is Start .....");
		super.onStart(intent, startId);
		 String downType = intent.getStringExtra("downType");
		Boolean isFirstDown = intent.getBooleanExtra("isFirstDown", false);
		Boolean find = false;
		if (downType.equals("DownSomeType")) {
			ArrayList courses = intent.getParcelableArrayListExtra("downCourses");
			// Only a first download creates the download folder, the first course's subfolder and
			// one .tmp file per course, then sets filePath and saves the course info. Other
			// batches are queued as received.
			if (isFirstDown) {
				if(!FileUtil.fileExists(FileUtil.downloadDir)){
					FileUtil.getOrCreateDir(FileUtil.downloadDir);
				}
				if(isInsideDownloadDir(((Course)courses.get(0)).folderName)
						&& !FileUtil.fileExists(FileUtil.downloadDir+File.separator+((Course)courses.get(0)).folderName)){
					FileUtil.getOrCreateDir(FileUtil.downloadDir+File.separator+((Course)courses.get(0)).folderName);
				}
				for (Iterator iterator = courses.iterator(); iterator.hasNext(); ){
					Course course = (Course) iterator.next();
					// A course whose file would fall outside the download directory is neither
					// created nor queued. For example, folder "math", courseId 3 and id 7 give
					// "math/3-id-7.tmp".
					if (!isInsideDownloadDir(course.folderName+File.separator+course.courseId+"-id-"+course.id+".tmp")) {
						continue;
					}
					FileUtil.createFile(FileUtil.downloadDir+File.separator+course.folderName, course.courseId+"-id-"+course.id+".tmp");
					course.filePath=FileUtil.sdcardRoot+FileUtil.downloadDir+File.separator+course.folderName+File.separator+course.courseId+"-id-"+course.id+".tmp";
					System.out.println("url:  "+course.url);
					waitingCourses.add(course);
					FileUtil.saveCourseInfo(course);
				}
			} else {
				for (Iterator iterator = courses.iterator(); iterator.hasNext(); ){
					Course course = (Course) iterator.next();
					waitingCourses.add(course);
				}
			}
			dispatchDownloads();
		} else if (downType.equals("DownOneType")) {
			Course course = (Course) intent.getParcelableExtra("downCourse");
			Intent stateIntent;
			find=false;
			// A waiting course with the same url is cancelled: it is dropped from the queue with
			// state 0.
			for (int i = 0; i < waitingCourses.size(); i++) {
				if (((Course) waitingCourses.get(i)).url.equals(course.url)) {
					find=true;
					stateIntent = new Intent();
					stateIntent.setAction("receiverUpdateOneState");
					stateIntent.putExtra("downUrl", course.url);
					stateIntent.putExtra("downState", 0);
					sendBroadcast(stateIntent);
					waitingCourses.remove(i);
				}
			}
			if(!find){
				// Otherwise a running download with that url is stopped, its entry is dropped and
				// its slot is refilled from the queue.
				for (int i = 0; i < downloadingCourses.size(); i++) {
					if (((Course) downloadingCourses.get(i)).url.equals(course.url)) {
						CourseSession downloader = (CourseSession) downloaders.get(((Course) downloadingCourses.get(i)).url);
						if (downloader.isRunning()) {
							downloader.markFinished();
						}
						downloaders.remove(course.url); // a paused session no longer reports
						stateIntent = new Intent();
						stateIntent.setAction("receiverUpdateOneState");
						stateIntent.putExtra("downUrl", course.url);
						stateIntent.putExtra("downState", 0);
						sendBroadcast(stateIntent);
						find=true;
						downloadingCourses.remove(i);
						dispatchDownloads();
					}
				}
			}
			// A course found nowhere is queued with state 1, so repeating the request switches a
			// course between active and stopped.
			if(!find){	
				waitingCourses.add(course);
				stateIntent = new Intent();
				stateIntent.setAction("receiverUpdateOneState");
				stateIntent.putExtra("downUrl", course.url);
				stateIntent.putExtra("downState", 1);
				sendBroadcast(stateIntent);
				dispatchDownloads();
			}
		}
		super.onStart(intent, startId);
	}
}
