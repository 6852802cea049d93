/*
 * Applies an auto-login success on MainActivity. It starts a course fetch, rewrites the stored
 * account flags, shows or hides the fifth tab, fills the profile header and broadcasts
 * "firstAction". Unlike LoginSuccessHandler, it keeps the stored credentials instead of reading
 * them from form fields.
 */
package com.example.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.entity.User;
import com.example.util.CommonUtils;

//主页登录成功处理事件
class MainLoginHandler extends Handler {
	MainLoginHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String message = msg.getData().getString("msg");
		User user = msg.getData().getParcelable("User");

		new MainCourseThread(activity).start();

		SharedPreferences.Editor userPrefs = activity.userPrefs.edit();
		// The clear() takes effect at commit, while the getString reads below go to the
		// preferences themselves, which still hold the old values; so "u" and "p" survive.
		userPrefs.clear();
		userPrefs.putString("u",
				activity.userPrefs.getString("u", ""));
		userPrefs.putString("p",
				activity.userPrefs.getString("p", ""));
		userPrefs.putString("o", user.getVipOverDay());
		userPrefs.putString("d", user.getIsCardActive());
		userPrefs.commit();

		if (user.getIsCardActive().equals("0"))
			MainActivity.fivethRadioButton.setVisibility(View.VISIBLE);
		else
			MainActivity.fivethRadioButton.setVisibility(View.GONE);

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

		MainActivity.instance.loginPartLayout1.setVisibility(View.GONE);
		MainActivity.instance.loginPartLayout2.setVisibility(View.VISIBLE);
		CommonUtils.loadImage(user.getHeadPic(),MainActivity.instance.userIconImage);
		MainActivity.instance.userNickNameText.setText(user.getNickName());
		// Only Student and Teacher set the role text here; any other role leaves it as it was.
		if (user.getRole().equals("Student")) {
			MainActivity.instance.userRoleText.setText(activity.getResources().getString(
					R.string.studentStr));
		} else if (user.getRole().equals("Teacher")) {
			MainActivity.instance.userRoleText.setText(activity.getResources().getString(
						R.string.teacherStr));
		} 
		
		Intent intent = new Intent();
		intent.setAction("firstAction");
		activity.sendBroadcast(intent);
	}

	final MainActivity activity;
}
