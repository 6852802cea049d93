/*
 * On each page selection, builds a TranslateAnimation that moves activity.arrowImage from the
 * previous tab's x position to the new tab's position. fillAfter keeps the arrow where it stops,
 * the duration is 300 ms, and the new position is then recorded in activity.currentTab.
 */
package com.example.exercise;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the arrow under the selected tab. currentTab stores the last selected page index.
 */
class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final QusetionActivity activity ;

	
	/**
	 * These are the x positions of the second and third tabs; one tab step is twice pageOffset
	 * plus buttonWidth.
	 */
	int offsetOne;
	int offsetTwo;
	 TabPageChangeListener(QusetionActivity activity){
		this.activity= activity;
		// pageOffset and buttonWidth are read once here, so they must be set before this listener
		// is built; for example, 20 and 100 give 140 and 280.
		offsetOne = 2 * activity.pageOffset + activity.buttonWidth;
		offsetTwo = offsetOne*2 ;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	// 切换页面时把指示图移到对应标签下
	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		// Expects exactly three pages, and position must differ from currentTab for an animation to be
		// built.
		switch (position) {
		// Each case starts from the old tab's position and ends at the new one's: page 0 ends at
		// 0, page 1 at offsetOne, page 2 at offsetTwo.
		case 0:
			if (activity.currentTab == 1) {
				animation = new TranslateAnimation(offsetOne,
						0, 0, 0);
			} else if (activity.currentTab == 2) {
				animation = new TranslateAnimation(
						offsetTwo, 0, 0, 0);
			}
			break;
		case 1:
			if (activity.currentTab == 0) {
				animation = new TranslateAnimation(activity.pageOffset,
						offsetOne, 0, 0);
			} else if (activity.currentTab == 2) {
				animation = new TranslateAnimation(
						offsetTwo, offsetOne, 0, 0);
			}
			break;
		case 2:
			if (activity.currentTab == 0) {
				animation = new TranslateAnimation(activity.pageOffset,
						offsetTwo, 0, 0);
			} else if (activity.currentTab == 1) {
				animation = new TranslateAnimation(offsetOne,
						offsetTwo, 0, 0);
			}
			break;
		}
		activity.currentTab = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.arrowImage.startAnimation(animation);
								
		
	}
	

}
