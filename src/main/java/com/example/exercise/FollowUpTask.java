package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

/**
 * 追问任务
 */
class FollowUpTask extends BackgroundWorker {
    private final MyQusetionWindow owner;
    private final String answerId;
    private final String content;

    FollowUpTask(MyQusetionWindow act, String answerId, String txt) {
        this.owner = act;
        this.answerId = answerId;
        this.content = txt;
    }

    @Override
    public Object doInBackground(Map params) {
        // Passes both the given id and the window's own questionId.
        return AskApi.addFollowUp(answerId, owner.questionId, content);
    }

    @Override
    public void handleMessage(Message msg) {
        // Success is read from the single character at index 6 of the response text. A shorter
        // response, or none, counts as a failure.
        if (String.valueOf(msg.obj).startsWith("1", 6)) {
            owner.showToast("追问成功");
            owner.loadAnswers(owner.questionId);
        } else {
            owner.showToast("已经提交过追问,请耐心等待网友回复...");
        }
    }
}
