/*
 * Submits user feedback from a background thread and reports the result to SuggestionActivity
 * through successHandler or errorHandler. run checks connectivity with the stored context and
 * posts the content and user id via the activity's submitFeedback. It then reads the JSON reply's
 * "S" code and "msg" text. Each report is a Message whose data bundle carries the text under
 * "msg".
 */
package com.example.exercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

import org.json.JSONObject;

public class SuggestionSubmitThread extends Thread {
    public SuggestionSubmitThread(SuggestionActivity activity, String content, String userId, Context context) {
        this.activity = activity;
        this.content = content;
        this.userId = userId;
        this.context = context;
    }

    final SuggestionActivity activity;
    private String content;
    private String userId;
    private Context context;

    @Override
    public void run() {
        super.run();
        try {
            if (CommonUtils.isNetworkAvailable(this.context)) {
                String response = activity.submitFeedback(content, userId);
                if (CommonUtils.isValidResponse(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string for a missing key. A reply without "S", or
                    // with any code other than "1" or "0", therefore matches neither branch below,
                    // and no handler is notified.
                    String code = jsonObject.optString("S");
                    String message = jsonObject.optString("msg");
                    if (code.equals("1")) {
                        Message message1 = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", message);
                        message1.setData(bundle);
                        activity.successHandler.sendMessage(message1);
                    } else if (code.equals("0")) {
                        Message message1 = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", message);
                        message1.setData(bundle);
                        activity.errorHandler.sendMessage(message1);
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
