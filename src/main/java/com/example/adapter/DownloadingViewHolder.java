package com.example.adapter;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a downloading row's name, size and percent texts, its progress bar and its action button,
 * plus the adapter that created it; the row view stores it as its tag.
 */
public final class DownloadingViewHolder {
	public TextView nameView;
	public TextView sizeView;	
	public TextView progressText;
	public ProgressBar progressBar;
	public ImageButton actionButton;
	final DownloadingAdapter adapter;
    public DownloadingViewHolder(DownloadingAdapter apt)
    {
    	adapter = apt;
    }
}
