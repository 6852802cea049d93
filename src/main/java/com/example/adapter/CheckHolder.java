/*
 * Caches one ActivationAdapter row's views together with its adapter; SelectionClickListener
 * changes checkButton's background.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class CheckHolder
{
	TextView headerText;	
	TextView subText;
	Button checkButton;
	LinearLayout rowLayout;
	final ActivationAdapter adapter;

	CheckHolder(ActivationAdapter adapter) {
		this.adapter = adapter;
	}
}
