/*
 * Caches one option row's views so ExerciseAdapter skips repeated findViewById lookups.
 */
package com.example.adapter;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class ExerciseHolder {
	LinearLayout layout = null;
	TextView contentView = null;
	TextView labelView = null;
	RadioButton radioButton=null;
}
