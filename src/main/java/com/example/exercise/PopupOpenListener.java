/*
 * Shows the owner's grade popup as a drop-down under the clicked view. If it is already showing,
 * it is dismissed first; exceptions from showing it are swallowed.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 年级弹窗打开监听器
 */
class PopupOpenListener implements OnClickListener {
    private final MyQusetionClick owner;

    PopupOpenListener(MyQusetionClick act) {
        this.owner = act;
    }

    @Override
    public void onClick(View v) {
        try {
            if (owner.gradePopup.isShowing()) {
                owner.gradePopup.dismiss();
            }
            owner.gradePopup.showAsDropDown(v);
        } catch (Exception e) {
        }
    }
}
