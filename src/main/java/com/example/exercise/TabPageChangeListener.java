package com.example.exercise;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the arrow under the selected tab. tabWidth stores the last selected page index.
 */
class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final QusetionActivity activity ;

	
	int offsetOne;
	int offsetTwo;
	 TabPageChangeListener(QusetionActivity activity){
		this.activity= activity;
		// Tab x offsets: with pageOffset 10 and buttonWidth 100, tab 1 sits at 120 and tab 2 at
		// 240.
		offsetOne = 2 * activity.pageOffset + activity.buttonWidth;
		offsetTwo = offsetOne*2 ;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	// 切换页面时把指示图移到对应标签下
	@Override
	public void onPageSelected(int arg0) {
		Animation animation = null;
		// Expects exactly three pages, and arg0 must differ from tabWidth for an animation to be
		// built.
		switch (arg0) {
		case 0:
			if (activity.tabWidth == 1) {
				animation = new TranslateAnimation(offsetOne,
						0, 0, 0);
			} else if (activity.tabWidth == 2) {
				animation = new TranslateAnimation(
						offsetTwo, 0, 0, 0);
			}
			break;
		case 1:
			if (activity.tabWidth == 0) {
				animation = new TranslateAnimation(activity.pageOffset,
						offsetOne, 0, 0);
			} else if (activity.tabWidth == 2) {
				animation = new TranslateAnimation(
						offsetTwo, offsetOne, 0, 0);
			}
			break;
		case 2:
			if (activity.tabWidth == 0) {
				animation = new TranslateAnimation(activity.pageOffset,
						offsetTwo, 0, 0);
			} else if (activity.tabWidth == 1) {
				animation = new TranslateAnimation(offsetOne,
						offsetTwo, 0, 0);
			}
			break;
		}
		activity.tabWidth = arg0;
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.arrowImage.startAnimation(animation);
								
		
	}
	

}
