/*
 * Background task that marks one answer as accepted for the owner window's current question and
 * reports the outcome with a toast.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.util.Map;

/**
 * 采纳回答任务
 */
class AdoptAnswerTask extends BackgroundWorker {
    private final MyQusetionWindow owner;
    private final String answerId;

    AdoptAnswerTask(MyQusetionWindow act, String ansId) {
        this.owner = act;
        this.answerId = ansId;
    }

    @Override
    public Object doInBackground(Map params) {
        return AskApi.rightAnswer(owner.questionId, answerId);
    }

    @Override
    public void handleMessage(Message msg) {
        Object status = msg.obj;
        // Only a result equal to the string "1" counts as success; any other value shows the
        // failure toast.
        if(status.equals("1")) {
            owner.showToast("采纳成功");
        }else {
            owner.showToast("采纳失败");
        }
    }
}
