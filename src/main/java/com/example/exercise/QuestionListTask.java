/*
 * Loads the first page of the user's questions, using loader argument 0, and replaces the owner
 * list's contents with it. A page of exactly 10 clears the list's load-finished flag, and any
 * other size sets it. An empty page clears the adapter, shows the loader image, resets the tab
 * title on QusetionActivity.instance and warns when the network is down.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.MyAskListLoader;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载提问列表任务
 */
class QuestionListTask extends BackgroundWorker {
    private final MyQusetionAct owner;

    QuestionListTask(MyQusetionAct act) {
        this.owner = act;
    }

    @Override
    public Object doInBackground(Map params) {
        return MyAskListLoader.loadMyAsks(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) msg.obj;
        if(list.size() != 10) {
            if(!owner.listView.isLoadFinish()) {
                owner.listView.setLoadFinish(true);
            }
            if (list.size() == 0) {
                owner.listView.onRefreshComplete();
                owner.loaderImage.setVisibility(View.VISIBLE);
                owner.adapter.getItems().clear();
                owner.adapter.notifyDataSetChanged();
                QusetionActivity.instance.tab1Text.setText("我的提问");
                if(!CommonUtils.isNetworkAvailable(owner.context)) {
                    Toast.makeText(owner, "请检查网络状况", Toast.LENGTH_SHORT).show();
                }
                return;
            }



            // A short but non-empty page hides the loader image; a full page leaves it as it was.
            owner.loaderImage.setVisibility(View.GONE);

        }else {
            if(owner.listView.isLoadFinish()) {
                owner.listView.setLoadFinish(false);
            }
        }
        owner.listView.onRefreshComplete();
        // Clearing before adding makes a refresh replace the list instead of appending to it.
        owner.adapter.getItems().clear();
        owner.adapter.addItems(list);
        owner.adapter.notifyDataSetChanged();
    }
}
