/*
 * Loads the class rows for a grade code. When at least one row comes back, it stores them on the
 * owner, hides the class list layout and binds a new SpinnerAdapter to the class list view. An
 * empty result leaves the previous list, adapter and layout unchanged.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;

import com.example.adapter.SpinnerAdapter;
import com.example.api.SubjectListLoader;
import com.example.entity.BackgroundWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载班级列表任务
 */
class ClassListLoadTask extends BackgroundWorker {
    private final MyQusetionClick owner;
    private final String gradeCode;

    ClassListLoadTask(MyQusetionClick act, String grade) {
        this.owner = act;
        this.gradeCode = grade;
    }

    @Override
    public Object doInBackground(Map params) {
        return SubjectListLoader.loadSubjects(gradeCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) msg.obj;
        if (list.size() > 0) {
            // classList is kept because the question submit can fall back to the MyClassID of its
            // first row.
            owner.classList = list;
            owner.classListLayout.setVisibility(View.GONE);
            owner.classAdapter = new SpinnerAdapter(owner.context, list);
            owner.classListView.setAdapter(owner.classAdapter);
            owner.classListView.setItemsCanFocus(false);
        }
    }
}
