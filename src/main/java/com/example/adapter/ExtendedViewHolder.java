package com.example.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one row's views. Every field stays null until a caller assigns it.
 */
class ExtendedViewHolder {
	LinearLayout layout = null;
	ImageView avatar = null;
	ImageView image = null;
	TextView title = null;
	TextView content = null;
	TextView time = null;
	TextView answerCount = null;
	TextView who = null;
	TextView user = null;
	TextView more = null;

	TextView extra = null;
	ImageView image2 = null;
}
