/*
 * Performs a login on a worker thread through LoginActivity's requestLogin and parseLoginResult,
 * then reports to the activity's successHandler or errorHandler. parseLoginResult must fill the
 * activity's status, message and user before they are read here, so those fields are state shared
 * between this thread and the activity.
 */
package com.example.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

//登录执行线程
class LoginThread extends Thread {
	public LoginThread(LoginActivity activity,Context context,String username, String password) {
		super();
		this.activity=activity;
		this.context = context;
		this.account = username;
		this.password = password;
	}

	@Override
	public void run() {
		super.run();
		try {
			if (CommonUtils.isNetworkAvailable(context)) {
				String response = activity.requestLogin(
						account, password);
				// An invalid response gets the generic network-error text instead of a server
				// message.
				if (CommonUtils.isValidResponse(response)) {
					activity.parseLoginResult(response);
					if (activity.status.equals("10006")) {
						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putParcelable("User", activity.user);
						b.putString("msg", activity.message);
						msg.setData(b);
						activity.successHandler.sendMessage(msg);
					} else if (!activity.status.equals("10006")) {
						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putString("msg", activity.message);
						msg.setData(b);
						activity.errorHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("msg", "网络异常！");
					msg.setData(b);
					activity.errorHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				b.putString("msg", "网络未连接！");
				msg.setData(b);
				activity.errorHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("msg", "网络异常！");
			msg.setData(b);
			activity.errorHandler.sendMessage(msg);
		}
	}

	private Context context;
	final LoginActivity activity;
	private String account;
	private String password;
}
