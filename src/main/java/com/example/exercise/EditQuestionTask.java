/*
 * Sends edited question text for a question id. On the exact result "1", it refreshes the question
 * lists, shows a success toast and updates the owner's title and content. Any other result shows a
 * failure toast. In both cases the answers are reloaded through the static
 * MyQusetionWindow.instance.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.api.RefreshHelper;
import com.example.entity.BackgroundWorker;

import java.util.Map;

/**
 * 编辑问题任务
 */
class EditQuestionTask extends BackgroundWorker {
    private final MyQusetionWindow owner;
    private final String text;
    private final String questionId;

    EditQuestionTask(MyQusetionWindow act, String questionId, String text) {
        this.owner = act;
        this.questionId = questionId;
        this.text = text;
    }

    @Override
    public Object doInBackground(Map params) {
        return AskApi.editAsk(questionId, text);
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.obj.equals("1")) {
            RefreshHelper.refreshQuestions();
            MyQusetionWindow.instance.showToast("修改成功");
            owner.showTitle(text);
            owner.showContent(text);
        } else {
            owner.showToast("修改失败");
        }
        MyQusetionWindow.instance.loadAnswers(questionId);
    }
}
