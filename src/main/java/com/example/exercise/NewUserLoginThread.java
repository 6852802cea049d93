/*
 * Runs the login request off the main thread and reports through the RegisterActivity's handlers.
 * After checkLogin's reply passes the validity check, handleLoginResponse fills the activity's
 * resultCode, resultMessage and user, and this thread reads them right after. Code "1" goes to
 * newUserLoginHandler together with the User, and code "0" goes to errorHandler.
 */
package com.example.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

class NewUserLoginThread extends Thread {
    final RegisterActivity activity;

    public NewUserLoginThread(RegisterActivity activity, Context context, String username, String password) {
        this.activity = activity;
        this.context = context;
        this.username = username;
        this.password = password;
    }

    /**
     * Assigned only by the constructor. context is used just for the network check.
     */
    private Context context;
    private String username;
    private String password;

    @Override
    public void run() {
        super.run();
        if (CommonUtils.isNetworkAvailable(this.context)) {
            String response = activity.checkLogin(username, password);
            if (CommonUtils.isValidResponse(response)) {
                activity.handleLoginResponse(response);
                // Codes other than "1" and "0" send no message at all, so neither handler runs.
                if (activity.resultCode.equals("1")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("User", activity.user);
                    bundle.putString("msg", activity.resultMessage);
                    message.setData(bundle);
                    activity.newUserLoginHandler.sendMessage(message);
                } else if (activity.resultCode.equals("0")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", activity.resultMessage);
                    message.setData(bundle);
                    activity.errorHandler.sendMessage(message);
                }
            } else {
                // An invalid reply and a missing network each send errorHandler a fixed text
                // instead of the server's message.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "网络异常！");
                message.setData(bundle);
                activity.errorHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "网络未连接！");
            message.setData(bundle);
            activity.errorHandler.sendMessage(message);
        }
    }
}
