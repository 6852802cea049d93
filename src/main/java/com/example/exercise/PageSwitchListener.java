/*
 * Moves the activity's pager to the page index given at construction, so each tab header gets its
 * own instance for its page.
 */
package com.example.exercise;

import android.view.View;
import android.view.View.OnClickListener;

public class PageSwitchListener implements OnClickListener{
	final QusetionActivity activity ;
	
	
	private int pageIndex = 0;

	 public PageSwitchListener(QusetionActivity activity ,int pageIndex) {
		 this.activity  = activity;
		this.pageIndex = pageIndex;

	}

	@Override
	public void onClick(View v) {
		 activity.pager.setCurrentItem(pageIndex);

	}
}
