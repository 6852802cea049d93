package com.example.exercise;

import android.view.View;
import android.widget.AdapterView;

/**
 * 班级列表项点击监听器
 */
class ClassItemClickListener implements AdapterView.OnItemClickListener {
    private final MyQusetionClick owner;

    ClassItemClickListener(MyQusetionClick act) {
        this.owner = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the picked row's MyClassID for submission and passes its name to selectSubject.
        // position indexes the current classAdapter's items.
        owner.classListPopup.dismiss();
        String classId = owner.classAdapter.items.get(position).get("MyClassID");
        String className = owner.classAdapter.items.get(position).get("MyClassName");
        owner.classId = classId;
        owner.selectSubject(className);
    }
}
