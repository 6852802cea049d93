/*
 * Keeps the side panel's pages stacked in an inner FrameLayout and shows one at a time. A
 * hierarchy listener on container calls showPage for every added child and hides the others. slide
 * and slideToFirst pick the last or the first page again.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The pages of the side panel (the course list, the downloads, a downloaded folder). The screens
 * put their pages into container; one page shows at a time, the one put in last.
 */
public class SlidingChildView extends FrameLayout {

	public ViewGroup container;

	public SlidingChildView(Context context) {
		super(context);
		init(context);
	}

	public SlidingChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		container = new FrameLayout(context);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Because this fires on each addView, callers only add pages and never show them
		// themselves.
		container.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				showPage(child);
			}

			// Removing a page selects no other one, so call slide or slideToFirst afterwards to
			// show one.
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	private void showPage(View page) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// Hidden pages use GONE, not INVISIBLE, so they take no space in the layout.
			child.setVisibility(child == page ? View.VISIBLE : View.GONE);
		}
	}

	/** Clears the pages, so the main content put in next (the course list) is the one shown. */
	public void showContent() {
		container.removeAllViews();
	}

	/** Shows the page put in last. */
	public void slide() {
		if (container.getChildCount() > 0) {
			showPage(container.getChildAt(container.getChildCount() - 1));
		}
	}

	/** Goes back to the first page. */
	public void slideToFirst() {
		if (container.getChildCount() > 0) {
			showPage(container.getChildAt(0));
		}
	}
}
