/*
 * Uploads an image file with its index through AskApi.uploadImage for the answer window. A first
 * record with "s" equal to 0 stores "<img src=url />" in imageTag, which SubmitTextAnswerListener
 * appends to the answer text; the image is not shown here. Other statuses show a failure toast.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class UploadResponseImageTask extends BackgroundWorker {
	private final File imageFile;
	private final int index;
	final MyReponseWindow window ;
	
	UploadResponseImageTask(MyReponseWindow window, File imageFile, int index) {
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
		if(Integer.parseInt((String) ((HashMap)list.get(0)).get("s"))==0){
			window.showToast("图片提交成功") ;
			String  url = (String) ((HashMap)list.get(0)).get("url") ;
		window.imageTag = "<img src="+url+" />" ;
		}else{
			window.showToast("图片提交失败，请重新提交") ;
			
		}
	}
}
