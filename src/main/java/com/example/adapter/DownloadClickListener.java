/*
 * Handles a tap on a downloading row's action button by starting DownloadService with the extra
 * downType set to "DownOneType" and the row's course as downCourse.
 */
package com.example.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.example.service.DownloadService;

class DownloadClickListener implements android.view.View.OnClickListener
{
	private final int position;
	final DownloadingAdapter adapter;
	
	DownloadClickListener(DownloadingAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	public void onClick(View view) {
		Intent downIntent = new Intent();
		downIntent.setClass(adapter.context, DownloadService.class);
		downIntent.putExtra("downType", "DownOneType");
		
		// The course at this position must be Parcelable, or the cast fails before the service
		// starts.
		downIntent.putExtra("downCourse", (Parcelable) adapter.courses.get(position));
		adapter.context.startService(downIntent);
	}
}
