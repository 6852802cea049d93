/*
 * A plain container for one list row's layout, avatar, image and text views, shared within the
 * adapter package by direct field access.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one row's views. Every field stays null until a caller assigns it.
 */
class ProblemViewHolder {
	LinearLayout layout = null;
	ImageView avatar = null;
	ImageView image = null;
	TextView name = null;
	TextView time = null;
	TextView className = null;
	TextView answerCount = null;
	TextView who = null;
	TextView content = null;
	TextView title = null;

	TextView more = null;
	ImageView titleImage = null;
}
