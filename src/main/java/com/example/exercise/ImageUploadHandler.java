/*
 * Uploads one image file through AskApi in the background, then reports the result on the
 * ImageHandle screen in handleMessage. On success it stores the returned url in imagePath and,
 * when activityType is 0, passes it to MyQusetionWindow as an img tag and a preview. On failure it
 * clears imagePath.
 */
package com.example.exercise;

import android.os.Message;
import android.widget.Toast;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//上传图片线程
class ImageUploadHandler extends BackgroundWorker {
	private final File file;
	private final int type;
	
	ImageUploadHandler(ImageHandle handle,File file,int type) {
		this.file= file;
		this.type= type;
		imageHandle=handle;
	}

	@Override
	public Object doInBackground(Map map) {
		return AskApi.uploadImage(file, type);
	}

	@Override
	public void handleMessage(Message msg) {
		// Expects at least one map whose "s" value is an integer string; 0 means success.
		ArrayList<HashMap<String, String>> result=(ArrayList<HashMap<String, String>>) msg.obj;
		int status=Integer.parseInt(result.get(0).get("s"));
		if(status==0){
			Toast.makeText(imageHandle, "图片提交成功", Toast.LENGTH_SHORT).show();
			imageHandle.imagePath=result.get(0).get("url");
			if(imageHandle.activityType==0){
				// Built only when activityType is 0; other types just keep imagePath.
				MyQusetionWindow.instance.imageTag="<img src="+imageHandle.imagePath+" />";
				MyQusetionWindow.instance.showPhoto(imageHandle.imagePath);
			}
		}else{
			Toast.makeText(imageHandle, "图片提交失败，请重新提交", Toast.LENGTH_SHORT).show();
			imageHandle.imagePath="";
		}
	}
	
	final ImageHandle imageHandle;
}
