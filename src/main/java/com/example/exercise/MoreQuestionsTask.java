/*
 * Loads a further page of the user's questions, using loader argument 1, and appends it to the
 * owner list's adapter without clearing it first. A full page of 10 resets the footer to its
 * load-more state. A shorter page sets loadFinished instead.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;

import com.example.api.MyAskListLoader;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展开更多提问任务
 */
class MoreQuestionsTask extends BackgroundWorker {
    private final MyQusetionPullToRefreshListView owner;

    MoreQuestionsTask(MyQusetionPullToRefreshListView act) {
        this.owner = act;
    }

    @Override
    public Object doInBackground(Map params) {
        return MyAskListLoader.loadMyAsks(1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) msg.obj;
        if (list.size() == 10) {
            owner.footerText.setText("加载更多");
            owner.footerProgress.setVisibility(View.VISIBLE);
        } else {
            owner.loadFinished = true;
        }
        // Rows are added even when the page is short, so the final partial page still appears.
        owner.adapter.getItems().addAll(list);
        owner.adapter.notifyDataSetChanged();
    }
}
