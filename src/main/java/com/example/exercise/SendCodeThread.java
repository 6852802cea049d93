/*
 * Requests a verification code for ActivationActivity off the main thread. sendVerifyCode's JSON
 * reply is parsed, its "S" and "msg" values are stored in activity.status and activity.message,
 * and the message text is forwarded to the chosen handler.
 */
package com.example.exercise;

import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

import org.json.JSONObject;

/**
 * Runs the verification request off the main thread and reports every outcome through one of the
 * activity's handlers. Each message carries its text under "msg".
 */
class SendCodeThread extends Thread {

	final ActivationActivity activity;
	
	public SendCodeThread(ActivationActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		try{
		if(CommonUtils.isNetworkAvailable(activity)){
			String response = activity.sendVerifyCode();
			if(CommonUtils.isValidResponse(response)){
				JSONObject jsonObject = new JSONObject(response);
				// optString yields an empty string for a missing key, so a reply without "S"
				// counts as a failure.
				activity.status = jsonObject.optString("S");
				activity.message = jsonObject.optString("msg");
				// Status "10006" goes to codeSentHandler. Any other status, an invalid response
				// or no network goes to errorHandler.
				if(activity.status.equals("10006")){
					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("msg", activity.message);
					message.setData(data);
					activity.codeSentHandler.sendMessage(message);
				}else if(!activity.status.equals("10006")){
					Message message = new Message();
					Bundle data = new Bundle();
					data.putString("msg", activity.message);
					message.setData(data);
					activity.errorHandler.sendMessage(message);
				}
			}else{
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("msg", "网络异常！");
				message.setData(data);
				activity.errorHandler.sendMessage(message);
			}
		}else{
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("msg", "网络未连接！");
			message.setData(data);
			activity.errorHandler.sendMessage(message);
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	}
}
