/*
 * Caches the spinner row's text view, stored in the row's tag.
 */
package com.example.adapter;

import android.widget.TextView;

class SpinnerHolder
{
	TextView nameText = null;
}
