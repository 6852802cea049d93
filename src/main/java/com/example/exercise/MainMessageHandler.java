/*
 * Shows the "msg" string from a message's bundle as a short toast over MainActivity, with no other
 * state change.
 */
package com.example.exercise;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

//主页登录返回处理事件
class MainMessageHandler extends Handler {
	MainMessageHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String errStr = msg.getData().getString("msg");
		Toast.makeText(activity, errStr, Toast.LENGTH_SHORT).show();
	}

	final MainActivity activity;
}
