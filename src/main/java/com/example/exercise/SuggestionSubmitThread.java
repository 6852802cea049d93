package com.example.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

import org.json.JSONObject;

public class SuggestionSubmitThread extends Thread {
    public SuggestionSubmitThread(SuggestionActivity activitys, String c, String ct, Context cxt) {
        activity = activitys;
        this.content = c;
        this.contact = ct;
        this.context = cxt;
    }

    final SuggestionActivity activity;
    private String content;
    private String contact;
    private Context context;

    @Override
    public void run() {
        super.run();
        try {
            if (CommonUtils.isNetworkAvailable(this.context)) {
                String response = activity.submitFeedback(content, contact);
                if (CommonUtils.isValidResponse(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("S");
                    String message = jsonObject.optString("msg");
                    if (code.equals("1")) {
                        Message message1 = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", message);
                        message1.setData(bundle);
                        activity.submitHandler.sendMessage(message1);
                    } else if (code.equals("0")) {
                        Message message1 = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", message);
                        message1.setData(bundle);
                        activity.feedbackHandler.sendMessage(message1);
                    }
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "网络异常！");
                    message.setData(bundle);
                    activity.feedbackHandler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "网络未连接！");
                message.setData(bundle);
                activity.feedbackHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "网络异常！");
            message.setData(bundle);
            activity.feedbackHandler.sendMessage(message);
        }
    }
}
