/*
 * Caches one question row's views. MyResponseAdapter fills them once when the row is inflated and
 * keeps them in its tag, so recycled rows skip findViewById.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyResponseViewHolder
{
	LinearLayout container = null;
	TextView titleText     = null;
	TextView classNameText = null;
	TextView timeText      = null;	
	TextView countText     = null;
	TextView nameText      = null;     
	LinearLayout commentRow    = null;
	LinearLayout commentRow2   = null;
	ImageView commentImage     = null;
	ImageView titleImage       = null;
	TextView commentText       = null;
}
