/*
 * Shows a failed feedback submission. It toasts the "msg" string from the message's data bundle,
 * makes the error and content layouts visible and hides the loading layout. handleMessage runs on
 * the looper of the thread that created it.
 */
package com.example.exercise;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

@SuppressLint("HandlerLeak") class SuggestionErrorHandler extends Handler {
    final SuggestionActivity activity;

    SuggestionErrorHandler(SuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = msg.getData().getString("msg");
        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
