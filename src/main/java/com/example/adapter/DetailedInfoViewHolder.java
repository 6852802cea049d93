package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/* holds the views of one question or answer list item */
class DetailedInfoViewHolder {
	/**
	 * For question rows this shows the picture given to the adapter.
	 */
	ImageView avatarView = null;
	TextView nameView = null;
	TextView timeView = null;
	TextView contentView = null;

	
}
