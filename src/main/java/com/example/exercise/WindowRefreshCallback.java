/*
 * On pull-to-refresh in the question window, hides the loader image and reloads the answers for
 * the owner's current question id. Unlike the question list refresh, it does no login check.
 */
package com.example.exercise;

import android.view.View;

import com.example.view.OnRefreshListener;

// ============================================================================
// 问题窗口相关任务
// ============================================================================

/**
 * 下拉刷新监听器
 * 当用户下拉刷新时执行
 */
class WindowRefreshCallback implements OnRefreshListener {
    private final MyQusetionWindow owner;

    WindowRefreshCallback(MyQusetionWindow act) {
        this.owner = act;
    }

    @Override
    public void onRefresh() {
        owner.loaderImage.setVisibility(View.GONE);
        owner.loadAnswers(owner.questionId);
    }
}
