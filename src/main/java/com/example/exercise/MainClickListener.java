/*
 * On click, opens MainActivity's setting popup and then unchecks setCheckBox.
 */
package com.example.exercise;

import android.view.View;

//主页点击事件
class MainClickListener implements View.OnClickListener {
	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSettingPopup();
		activity.setCheckBox.setChecked(false);
	}

	final MainActivity activity;
}
