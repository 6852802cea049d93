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
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(activity.pageViews.get(position));


		
	}
	

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}
	
	
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	
}
