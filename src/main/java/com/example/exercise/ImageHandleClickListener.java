/*
 * Handles the four buttons of the image screen: delete, replace, pick from the gallery and take a
 * photo. Delete clears the image from the window chosen by activityType and closes the screen.
 * Replace swaps the replace button for the two source buttons. The two source buttons start
 * activities for a result, so the image comes back to ImageHandle's result callback under request
 * code 1 or 2.
 */
package com.example.exercise;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class ImageHandleClickListener implements View.OnClickListener{
	final ImageHandle imageHandle;
	ImageHandleClickListener(ImageHandle imageHandle){
		this.imageHandle=imageHandle;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.imageHandle_btn_deleter:
			imageHandle.imageView.setVisibility(View.GONE); //隐藏图片
			// activityType 0 clears the fields of MyQusetionWindow.instance, and any other value
			// clears those of MyReponseWindow.instance.
			if(imageHandle.activityType==0){
				MyQusetionWindow.instance.photoLayout.setVisibility(View.GONE); //隐藏图片框
				MyQusetionWindow.instance.imageTag="";				//清空标签
				MyQusetionWindow.instance.imageSrc="";				
			}
			else {
				MyReponseWindow.instance.userPhotoLayout.setVisibility(View.GONE); //隐藏图片框
				MyReponseWindow.instance.imageTag="";				//清空标签
				MyReponseWindow.instance.imageUrl="";
				
			}
			Toast.makeText(imageHandle,"图片删除成功",Toast.LENGTH_SHORT).show();
			imageHandle.finish();
			break;
		case R.id.imageHandle_btn_replace:
			imageHandle.photoButton.setVisibility(View.VISIBLE); 		//显示上传图片按钮
			imageHandle.cameraButton.setVisibility(View.VISIBLE); 		//显示拍摄图片按钮
			imageHandle.replaceButton.setVisibility (View.GONE);  		//隐藏替换按钮
			imageHandle.photoButton.setEnabled(true);    	//设置上传图片为可用状态
			imageHandle.cameraButton.setEnabled(true);	  //设置拍摄图片按钮为可用状态
			imageHandle.replaceButton.setEnabled(false);//设置替换按钮不可用
			break;
		case R.id.imageHandle_btn_photo:
			imageHandle.imagePath="";
			Intent getImage = new Intent();
			getImage.setAction(Intent.ACTION_PICK); //act
			getImage.setType("image/*");  //type
			imageHandle.startActivityForResult(getImage,1);  //requestCode=1
			break;
		case R.id.imageHandle_btn_camera:
			imageHandle.imagePath="";
			Intent getPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageHandle.startActivityForResult(getPhoto,2);   //requestCode=2
			break;
		}
	}
	
	
}
