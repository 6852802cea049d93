/*
 * Closes the feedback screen after a successful submission: it toasts the server's "msg" text,
 * hides the soft keyboard and finishes SuggestionActivity. The keyboard is hidden while the
 * activity is still alive, before finish.
 */
package com.example.exercise;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.util.CommonUtils;

@SuppressLint("HandlerLeak") class SuggestionSuccessHandler extends Handler {
    final SuggestionActivity activity;

    SuggestionSuccessHandler(SuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("msg");
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        CommonUtils.hideKeyboard(activity);
        activity.finish();
    }
}
