/*
 * Finishes a successful manual login reported by LoginThread. It saves the typed credentials and
 * the account flags in LoginActivity's preferences, updates MainActivity's tab, header and profile
 * views, and restarts an open exercise session. It then broadcasts "refreshAction" and closes the
 * login screen. The "u" and "p" keys are the ones AutoLoginThread reads on later launches.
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

//登录执行事件
class LoginSuccessHandler extends Handler {
	LoginSuccessHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String msgStr = msg.getData().getString("msg");
		User user = msg.getData().getParcelable("User");
		
		SharedPreferences.Editor userPrefs = activity.preferences.edit();
		// All stored keys are cleared first, so only the four written here remain after the
		// commit.
		userPrefs.clear();
		userPrefs.putString("u", CommonUtils.encodeUrlBase64(activity.userNameText
				.getText().toString()));
		userPrefs.putString("p", CommonUtils.encodeUrlBase64(activity.passwordText.getText()
				.toString()));
		userPrefs.putString("o", user.getVipOverDay());
		userPrefs.putString("d", user.getIsCardActive());
		userPrefs.commit();

		// The fifth tab is shown only when IsCardActive is exactly "0"; any other value hides it.
		if (user.getIsCardActive().equals("0"))
			MainActivity.fivethRadioButton.setVisibility(View.VISIBLE);
		else
			MainActivity.fivethRadioButton.setVisibility(View.GONE);

		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show();

		MainActivity.instance.loginPartLayout1.setVisibility(View.GONE);
		MainActivity.instance.loginPartLayout2.setVisibility(View.VISIBLE);
		CommonUtils.loadImage(user.getHeadPic(),MainActivity.instance.userIconImage);
		
		// An empty nickname falls back to the typed user name, so "" becomes the text in
		// userNameText.
		if(user.getNickName().equals("")){
			user.setNickName(activity.userNameText.getText().toString());
		}
		MainActivity.instance.userNickNameText.setText(user.getNickName());
		
		// A role other than these three leaves the role text unchanged.
		if (user.getRole().equals("Student")) {
			MainActivity.instance.userRoleText.setText(activity.getResources().getString(
					R.string.studentStr));
		} else if (user.getRole().equals("Teacher")) {
			MainActivity.instance.userRoleText.setText(activity.getResources().getString(
						R.string.teacherStr));
		} else if(user.getRole().equals("Guarder")){
			MainActivity.instance.userRoleText.setText(activity.getResources().getString(
					R.string.guarderStr));
		}

		// Runs only for this exact message text; any exception while reaching the exercise screen,
		// such as when it has no current instance, is swallowed.
		if(msgStr.equals("登录成功.")){
			try {
				if (ExerciseInterfaceActivity.currentInstance.exerciseData
						.size() != 0) {
					ExerciseInterfaceActivity.currentInstance.restart();
				}
			} catch (Exception e) {
			}
		}
		
		Intent intent = new Intent();
		intent.setAction("refreshAction");
		activity.sendBroadcast(intent);
		
		// The login screen is finished last, after its text fields have been read above.
		activity.finish();
	}

	final LoginActivity activity;
}
