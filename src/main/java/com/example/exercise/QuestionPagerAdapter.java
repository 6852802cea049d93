package com.example.exercise;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Serves the fixed pageViews list. Each page's view is itself the key object, so the check in
 * isViewFromObject uses identity.
 */
class QuestionPagerAdapter extends android.support.v4.view.PagerAdapter  {
	final QusetionActivity activity ;

	
	
	 QuestionPagerAdapter(QusetionActivity activity){
		this.activity= activity;
	}

	
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(activity.pageViews.get(arg1));
		return activity.pageViews.get(arg1);
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(activity.pageViews.get(arg1));


		
	}
	

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}
	
	
	
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	
}
