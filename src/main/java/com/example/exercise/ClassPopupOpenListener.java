/*
 * Shows the owner's class list popup as a drop-down under the clicked view. If the popup is
 * already showing, it is dismissed first so it is anchored again; any exception from this is
 * swallowed.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 班级列表弹窗打开监听器
 */
class ClassPopupOpenListener implements OnClickListener {
    private final MyQusetionClick owner;

    ClassPopupOpenListener(MyQusetionClick act) {
        this.owner = act;
    }

    @Override
    public void onClick(View v) {
        try {
            if (owner.classListPopup.isShowing()) {
                owner.classListPopup.dismiss();
            }
            owner.classListPopup.showAsDropDown(v);
        } catch (Exception e) {
        }
    }
}
