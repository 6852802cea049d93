package com.example.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds one selectable course row's title, status text and checkbox, plus the adapter that created
 * it.
 */
public final class SelectCourseViewHolder {
	public TextView titleView;
	public TextView statusView;
	public CheckBox checkBox;
	final SelectCourseAdapter adapter;
    public SelectCourseViewHolder(SelectCourseAdapter apt)
    {
    	adapter = apt;
    }
}
