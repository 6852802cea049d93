/*
 * Submits a new question with its class id, grade code and content, then shows the server's "msg"
 * text as a toast for either outcome.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.api.RefreshHelper;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交问题任务
 */
class QuestionSubmitTask extends BackgroundWorker {
    private final MyQusetionClick owner;
    private final String classId;
    private final String content;
    private final String gradeCode;

    QuestionSubmitTask(MyQusetionClick act, String classId, String gradeCode, String content) {
        this.owner = act;
        this.classId = classId;
        this.gradeCode = gradeCode;
        this.content = content;
    }

    @Override
    public Object doInBackground(Map params) {
        return AskApi.addAsk(classId, gradeCode, content);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) msg.obj;
        String status = result.get(0).get("s");
        // Only status "1" in the first row counts as success and closes the form. On any other
        // status the form stays open so that the user can try again.
        if (status.equals("1")) {
            owner.showToast(result.get(0).get("msg"));
            // In state "0" the question lists are refreshed before the form closes, so the new
            // question appears in them; other states skip this.
            if (owner.state.equals("0")) {
                RefreshHelper.refreshQuestions();
                QusetionActivity.instance.loadData();
            }
            owner.finish();
        } else {
            owner.showToast(result.get(0).get("msg"));
        }
    }
}
