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
class ItemViewHolderFields
{
	ImageView thumbImage = null;
	TextView titleText = null;
	TextView classText = null;
	TextView timeText = null;
	
	LinearLayout container = null;
	TextView nameText = null;
	TextView contentText = null;
	TextView noteText = null;
	Button actionButton = null;
	
	Button secondButton = null;
	LinearLayout commentRow = null;
	ImageView iconImage = null;
	ImageView badgeImage = null;
	EditText inputField = null;
	
	LinearLayout footerRow = null;
	Button firstButton = null;
	Button secondaryButton = null;
	Button thirdButton = null;
	
	ImageView overlayImage = null;
	
	ImageView statusImage = null;
	Button submitButton = null;
	
	TextView countText = null;
	
	Button leftButton = null;
	Button rightButton = null;
	ImageView flagImage = null;
	ImageView markImage = null;
	LinearLayout bodyRow = null;
	LinearLayout detailRow = null;
	Chronometer timer = null;
	ImageView cornerImage = null;
	LinearLayout bottomRow = null;
}
