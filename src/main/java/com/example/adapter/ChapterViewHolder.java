/*
 * Caches a chapter row's title, exercise button and row layout, so recycled rows skip the view
 * lookups.
 */
package com.example.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChapterViewHolder
{
	TextView titleView = null;
	ImageButton exerciseButton = null;
	LinearLayout rowLayout = null;
}
