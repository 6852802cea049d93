package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one download-folder row's two icons and two texts, plus the adapter that created it.
 */
public final class DownloadDirViewHolder {
	public ImageView folderIcon;
	public ImageView arrowIcon;
    public TextView nameView;
    public TextView countView;
	final DownloadDirAdapter adapter;
    public DownloadDirViewHolder(DownloadDirAdapter apt)
    {
    	adapter = apt;
    }
}
