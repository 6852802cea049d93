/*
 * Handles a message whose data bundle carries a text under the key "msg". It shows that text as a
 * short toast and hides MainActivity's fifth radio button. It then replaces the shared content
 * frame with the FirstActivity screen, started through the owner's local activity manager, checks
 * and clicks the first tab, and hides the owner's loading view.
 */
package com.example.exercise;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * 激活结果处理器
 * 显示提示信息并跳转到首页
 */
class ActivationResultHandler extends Handler {
    private final ActivationActivity owner;

    ActivationResultHandler(ActivationActivity act) {
        this.owner = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String message = msg.getData().getString("msg");
        Toast.makeText(owner, message, Toast.LENGTH_SHORT).show();

        // 隐藏第5个底部按钮
        MainActivity.fivethRadioButton.setVisibility(View.GONE);

        // 跳转到首页
        Intent intent = new Intent(owner, FirstActivity.class);
        Window window = owner.getLocalActivityManager().startActivity(FirstActivity.class.getName(), intent);
        View view = window.getDecorView();
        // The frame is emptied first so that only the new screen's decor view remains in it.
        MainActivity.contentFrame.removeAllViews();
        MainActivity.contentFrame.addView(view);
        MainActivity.contentFrame.setVisibility(View.VISIBLE);
        MainActivity.menuGroup.check(R.id.firstRadioBtn);
        MainActivity.firstRadioButton.performClick();

        owner.loadingView.setVisibility(View.GONE);
    }
}
