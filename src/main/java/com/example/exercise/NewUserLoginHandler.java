/*
 * Finishes a successful login on the handler's thread. It stores the typed account and password in
 * the activity's preferences and swaps the loading view back to the form. It then shows the
 * server's message and fills MainActivity.instance's user header from the User sent by
 * NewUserLoginThread.
 */
package com.example.exercise;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.entity.User;
import com.example.util.CommonUtils;

class NewUserLoginHandler extends Handler {
    final RegisterActivity activity;

    NewUserLoginHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("msg");
        User user = msg.getData().getParcelable("User");
        SharedPreferences.Editor ed = activity.preferences.edit();
        // clear drops every other key in these preferences, so only "u" and "p" remain after
        // commit.
        ed.clear();
        ed.putString("u", CommonUtils.encodeUrlBase64(activity.userNameEdit.getText().toString()));// 账号
        ed.putString("p", CommonUtils.encodeUrlBase64(activity.passwordEdit.getText().toString()));// 密码
        ed.commit();
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        MainActivity.instance.loginPartLayout1.setVisibility(View.GONE);
        MainActivity.instance.loginPartLayout2.setVisibility(View.VISIBLE);
        // The message must carry a User under "User". Only NewUserLoginThread's success branch
        // sends one.
        CommonUtils.loadImage(user.getHeadPic(), MainActivity.instance.userIconImage);
        MainActivity.instance.userNickNameText.setText(user.getNickName());
        // A role other than Student or Teacher leaves the role text as it was.
        if (user.getRole().equals("Student")) {
            MainActivity.instance.userRoleText.setText(activity.getResources().getString(R.string.studentStr));
        } else if (user.getRole().equals("Teacher")) {
            MainActivity.instance.userRoleText.setText(activity.getResources().getString(R.string.teacherStr));
        }
    }
}
