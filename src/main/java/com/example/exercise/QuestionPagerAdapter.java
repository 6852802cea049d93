package com.example.exercise;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves the fixed pageViews list. Each page's view is itself the key object, so the check in
 * a(View, Object) uses identity.
 */
class QuestionPagerAdapter extends android.support.v4.view.x  {
	final QusetionActivity activity ;

	
	
	 QuestionPagerAdapter(QusetionActivity activity){
		this.activity= activity;
	}

	
	@Override
	public Object a(View arg0, int arg1) {
		((ViewPager) arg0).addView(activity.pageViews.get(arg1));
		return activity.pageViews.get(arg1);
	}
	
	@Override
	public void a(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(activity.pageViews.get(arg1));


		
	}
	

	@Override
	public int a() {
		return activity.pageViews.size();
	}
	
	
	
	
	@Override
	public boolean a(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	
}
