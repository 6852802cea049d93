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
	Map downloaders = new HashMap();
	Handler handler = new DownloadHandler(this);
	// Moves waiting courses into the download slots, at most two at a time
	final void dispatchDownloads() {
	    Log.d("DownloadService", "........down queue .......");
	    System.out.println("downingCourse size>"+downloadingCourses.size());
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
		for (Iterator iterator = downloadingCourses.iterator(); iterator
				.hasNext();) {
			Course f = (Course) iterator.next();
			
			((CourseSession) downloaders.get(f.url)).markFinished();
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
			ArrayList cl = intent.getParcelableArrayListExtra("downCourses");
			if (isFirstDown) {
				if(!FileUtil.fileExists(FileUtil.downloadDir)){
					FileUtil.getOrCreateDir(FileUtil.downloadDir);
				}
				if(isInsideDownloadDir(((Course)cl.get(0)).folderName)
						&& !FileUtil.fileExists(FileUtil.downloadDir+File.separator+((Course)cl.get(0)).folderName)){
					FileUtil.getOrCreateDir(FileUtil.downloadDir+File.separator+((Course)cl.get(0)).folderName);
				}
				for (Iterator iterator = cl.iterator(); iterator.hasNext(); ){
					Course f = (Course) iterator.next();
					if (!isInsideDownloadDir(f.folderName+File.separator+f.courseId+"-id-"+f.id+".tmp")) {
						continue;
					}
					FileUtil.createFile(FileUtil.downloadDir+File.separator+f.folderName, f.courseId+"-id-"+f.id+".tmp");
					f.filePath=FileUtil.sdcardRoot+FileUtil.downloadDir+File.separator+f.folderName+File.separator+f.courseId+"-id-"+f.id+".tmp";
					System.out.println("url:  "+f.url);
					waitingCourses.add(f);
					FileUtil.saveCourseInfo(f);
				}
			} else {
				for (Iterator iterator = cl.iterator(); iterator.hasNext(); ){
					Course f = (Course) iterator.next();
					waitingCourses.add(f);
				}
			}
			dispatchDownloads();
		} else if (downType.equals("DownOneType")) {
			Course f = (Course) intent.getParcelableExtra("downCourse");
			Intent _Intent;
			find=false;
			for (int i = 0; i < waitingCourses.size(); i++) {
				if (((Course) waitingCourses.get(i)).url.equals(f.url)) {
					find=true;
					_Intent = new Intent();
					_Intent.setAction("receiverUpdateOneState");
					_Intent.putExtra("downUrl", f.url);
					_Intent.putExtra("downState", 0);
					sendBroadcast(_Intent);
					waitingCourses.remove(i);
				}
			}
			if(!find){
				for (int i = 0; i < downloadingCourses.size(); i++) {
					if (((Course) downloadingCourses.get(i)).url.equals(f.url)) {
						CourseSession downloader = (CourseSession) downloaders.get(((Course) downloadingCourses.get(i)).url);
						if (downloader.isRunning()) {
							downloader.markFinished();
						}
						downloaders.remove(f.url); // a paused session no longer reports
						_Intent = new Intent();
						_Intent.setAction("receiverUpdateOneState");
						_Intent.putExtra("downUrl", f.url);
						_Intent.putExtra("downState", 0);
						sendBroadcast(_Intent);
						find=true;
						downloadingCourses.remove(i);
						dispatchDownloads();
					}
				}
			}
			if(!find){	
				waitingCourses.add(f);
				_Intent = new Intent();
				_Intent.setAction("receiverUpdateOneState");
				_Intent.putExtra("downUrl", f.url);
				_Intent.putExtra("downState", 1);
				sendBroadcast(_Intent);
				dispatchDownloads();
			}
		}
		super.onStart(intent, startId);
	}
}
