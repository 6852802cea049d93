/*
 * Fetches the course class list away from the UI thread and reports the outcome to
 * ActivationActivity through one of its two handlers. run checks connectivity, calls the
 * activity's fetchCourseClasses, and lets the activity parse a response that passes
 * CommonUtils.isValidResponse. It then reads the status and message fields it shares with the
 * activity. Every outcome is sent as a Message whose data bundle holds a "msg" string.
 */
package com.example.exercise;

import android.os.Bundle;
import android.os.Message;

import com.example.util.CommonUtils;

class ActivationThread extends Thread {
    final ActivationActivity activity;

    public ActivationThread(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            if (CommonUtils.isNetworkAvailable(activity)) {
                String response = activity.fetchCourseClasses();
                if (CommonUtils.isValidResponse(response)) {
                    activity.parseCourseClasses(response);
                    // status and message are read only after parseCourseClasses, so the parse must
                    // set them. A status of "10006" goes to classListHandler; any other value goes
                    // to errorHandler with the server's message.
                    if (activity.status.equals("10006")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", activity.message);
                        message.setData(bundle);
                        activity.classListHandler.sendMessage(message);
                    } else if (!activity.status.equals("10006")) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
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
        }
    }
}
