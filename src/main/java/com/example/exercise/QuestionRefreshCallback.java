/*
 * Handles pull-to-refresh on the question list. Without a logged-in user it ends the refresh and
 * asks the owner to show the login prompt. Otherwise it hides the loader image and reloads through
 * owner.loadMore and QusetionActivity.instance.loadData.
 */
package com.example.exercise;

import android.view.View;

import com.example.util.CommonUtils;
import com.example.view.OnRefreshListener;

// ============================================================================
// 提问列表相关任务
// ============================================================================

/**
 * 下拉刷新监听器
 * 当用户下拉刷新时执行
 */
class QuestionRefreshCallback implements OnRefreshListener {
    private final MyQusetionAct owner;

    QuestionRefreshCallback(MyQusetionAct act) {
        this.owner = act;
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.currentUser == null) {
            owner.listView.onRefreshComplete();
            owner.showLoginPrompt();
        } else {
            owner.loaderImage.setVisibility(View.GONE);
            owner.loadMore();
            QusetionActivity.instance.loadData();
        }
    }
}
