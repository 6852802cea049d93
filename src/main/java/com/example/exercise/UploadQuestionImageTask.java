/*
 * Uploads an image file with its index through AskApi.uploadImage and reads the first record of
 * the returned list. A status "s" of 0 means success: the photo at "url" is shown, and imageTag
 * becomes an img element with that url. Any other status shows a failure toast.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class UploadQuestionImageTask extends BackgroundWorker {
	private final File imageFile;
	private final int index;
	final MyQusetionWindow window ;
	
	UploadQuestionImageTask(MyQusetionWindow window, File imageFile, int index) {
		super();
		this.window = window;
		this.imageFile = imageFile;
		this.index = index;
		
	}

	@Override
	public Object doInBackground(Map params) {
		return AskApi.uploadImage(imageFile,index);
	}

	@Override
	public void handleMessage(Message msg) {
		ArrayList list = (ArrayList) msg.obj;
		// An empty list or a missing or non-numeric "s" throws here, since the first record is
		// read and parsed without checks.
		if(Integer.parseInt((String) ((HashMap)list.get(0)).get("s"))==0){
			window.showToast("图片提交成功") ;
			String  url = (String) ((HashMap)list.get(0)).get("url") ;
			window.showPhoto(url);
		window.imageTag = "<img src="+url+" />" ;
		}else{
			window.showToast("图片提交失败，请重新提交") ;
			
		}
	}
}
