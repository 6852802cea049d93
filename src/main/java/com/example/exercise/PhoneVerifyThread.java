/*
 * Checks the phone verification code off the main thread. verifyPhone's reply is parsed as JSON,
 * and its "S" and "msg" values are left in activity.status and activity.message. Status "3" sends
 * an empty message to phoneCodeHandler, which goes on to course activation. Every other outcome
 * sends errorHandler a text under "msg".
 */
package com.example.exercise;

import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

import org.json.JSONObject;

class PhoneVerifyThread extends Thread {
    final ActivationActivity activity;

    public PhoneVerifyThread(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (CommonUtils.isNetworkAvailable(activity)) {
                String response = activity.verifyPhone();
                if (CommonUtils.isValidResponse(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string for a missing key, so a reply without "S"
                    // takes the error branch.
                    activity.status = jsonObject.optString("S");
                    activity.message = jsonObject.optString("msg");
                    if (activity.status.equals("3")) {
                        activity.phoneCodeHandler.sendEmptyMessage(1);
                    } else if (!activity.status.equals("3")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // This branch shows the server's own msg, while the network branches below
                        // use fixed texts.
                        bundle.putString("msg", activity.message);
                        message.setData(bundle);
                        activity.errorHandler.sendMessage(message);
                    }
                } else {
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
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "网络异常！");
            message.setData(bundle);
            activity.errorHandler.sendMessage(message);
        }
    }
}
