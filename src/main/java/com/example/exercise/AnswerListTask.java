/*
 * Loads the answer list for one question and fills the owner window's list adapter with it. A page
 * of exactly 10 rows clears the list's load-finished flag, and any other size sets it. An empty
 * result ends the refresh and shows a no-answers toast. It then shows either the loader image,
 * when the network is up, or a network warning.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.api.AskDetailLoader;
import com.example.entity.BackgroundWorker;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载回答列表任务
 */
class AnswerListTask extends BackgroundWorker {
    private final MyQusetionWindow owner;
    private final String query;

    AnswerListTask(MyQusetionWindow act, String questionId) {
        this.owner = act;
        this.query = questionId;
    }

    @Override
    public Object doInBackground(Map params) {
        return AskDetailLoader.loadAskDetail(query);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) msg.obj;
        if(list.size() != 10) {
            if(!owner.listView.isLoadFinish()) {
                owner.listView.setLoadFinish(true);
            }
            if(list.size() == 0) {
                owner.listView.onRefreshComplete();
                owner.showToast("暂无回答");
                if(CommonUtils.isNetworkAvailable(owner.context)) {
                    owner.loaderImage.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(owner, "请检查网络状况", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        } else {
            if(owner.listView.isLoadFinish()) {
                owner.listView.setLoadFinish(false);
            }
        }
        owner.listView.onRefreshComplete();
        // aid stays "null" when the network is down. In that case the loader image is shown and
        // the adapter keeps its old rows. With the network up, the first row's ID decides instead:
        // a row whose ID is the text "null" takes the same path.
        String aid = "null";
        if(CommonUtils.isNetworkAvailable(owner.context)) {
            aid = list.get(0).get("ID");
        }
        if(aid.equals("null")) {
            owner.listView.onRefreshComplete();
            owner.loaderImage.setVisibility(View.VISIBLE);
        }else {
            owner.loaderImage.setVisibility(View.GONE);
            // The adapter is cleared before adding, so the list shows only the latest result and
            // not an accumulation.
            owner.adapter.getItems().clear();
            owner.adapter.addItems(list);
            owner.adapter.notifyDataSetChanged();
            // answerCount is the size of the latest list, for example 7 when seven answers came
            // back.
            owner.answerCount = list.size();
        }
    }
}
