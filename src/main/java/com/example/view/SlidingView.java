/*
 * A FrameLayout that adds no behaviour of its own: both constructors only hand the context and
 * layout attributes to FrameLayout, so the view can be built in code or inflated.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The side panel of the main screen: holds the SlidingChildView, and its offset is reset with
 * scrollTo(0, 0) when the player leaves full screen.
 */
public class SlidingView extends FrameLayout {

	public SlidingView(Context context) {
		super(context);
	}

	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
