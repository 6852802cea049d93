/*
 * Caches one reply row's views. ReplyWindowAdapter looks them up once when the row is inflated and
 * keeps them in the row's tag, so recycled rows rebind without findViewById.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ReplyWindowHolder
{
	TextView nameText = null;
	TextView timeText  = null;
	TextView contentText  = null;
	/**
	 * These are the two follow-up lines, which ReplyWindowAdapter fills from the last one or two
	 * entries.
	 */
	TextView newNameText = null;
	TextView newContentText = null;
	TextView moreText = null;
	Button closeButton = null;
	ImageView avatarImage = null;
	ImageView pictureImage = null;
	ImageView imageView3 = null;
	TextView titleView = null;
	EditText replyInput = null;
	ImageButton cameraButton = null;	
	Button submitView = null;
	EditText contentInput = null;	
	/**
	 * The answer input area, visible only on the adapter's selectedPosition row.
	 */
	LinearLayout contentRow = null;
	LinearLayout replyRow = null;
	LinearLayout appraiseRow = null;
	LinearLayout windowRow = null;
	ImageView okImage = null;
	Button answerButton = null;
	ImageView contentImage = null;
	ImageView xImage1 = null;
	ImageView xImage2 = null;
}
