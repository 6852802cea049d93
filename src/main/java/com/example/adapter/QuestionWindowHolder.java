/*
 * Plain container for the many views of one question-window row: text and image views, an input
 * field, camera, microphone, submit, accept and follow-up buttons, plus voice playback and
 * recording controls.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of row views with no logic. Every field starts null, so a field the binding code
 * never assigns stays null and any call on it throws.
 */
class QuestionWindowHolder
{
	ImageView thumbImage = null;
	TextView nameText = null;
	TextView timeText = null;
	TextView contentText = null;
	
	/**
	 * The LinearLayout fields group rows of child views, so one setVisibility call on a row
	 * affects all of its children together.
	 */
	LinearLayout followUpRow = null;
	TextView secondLineText = null;
	TextView firstLineText = null;
	TextView moreText = null;
	Button acceptButton = null;
	
	Button followUpButton = null;
	LinearLayout commentRow = null;
	ImageView pictureImage = null;
	ImageView voiceImage = null;
	EditText inputField = null;
	
	LinearLayout footerRow = null;
	Button cameraButton = null;
	Button microphoneButton = null;
	Button submitButton = null;
	
	ImageView okImage = null;
	
	ImageView contentImage = null;
	Button imageDeleteButton = null;
	
	TextView voiceTimeText = null;
	
	Button voiceDeleteButton = null;
	Button voicePlayButton = null;
	ImageView firstLineIcon = null;
	ImageView secondLineIcon = null;
	LinearLayout recordRow = null;
	LinearLayout detailRow = null;
	/**
	 * A Chronometer is the Android widget that counts elapsed time by itself once started.
	 */
	Chronometer timer = null;
	ImageView recordImage = null;
	LinearLayout voiceRow = null;
}
