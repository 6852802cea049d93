package com.example.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.example.adapter.DownloadingViewHolder;
import com.example.entity.Course;
import com.example.util.CommonUtils;

/**
 * Receives download progress updates and refreshes the matching item in the
 * downloading list.
 */
public class DownFileProgressReceiver extends BroadcastReceiver {

	final DownFileActivity activity;

	private Context context;

	public DownFileProgressReceiver(final DownFileActivity activity,
			final Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Registers for the single given action. From Android 13 the receiver is registered as not
	 * exported, so only broadcasts sent by this app reach it.
	 */
	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * Missing size extras default to 0. Every course whose downUrl matches is updated, so
	 * duplicate URLs all get the same sizes.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final String downUrl = intent.getStringExtra("downUrl");
		final int completeSize = intent.getIntExtra("completeSize", 0);
		final int totalSize = intent.getIntExtra("totalSize", 0);

		for (int i = 0; i < activity.courses.size(); i++) {
			if (activity.courses.get(i).url.equals(downUrl)) {
				activity.courses.get(i).downloadedSize = completeSize;
				activity.courses.get(i).totalSize = totalSize;
				// viewCache is indexed like courses. A null entry means no row view is held, so
				// only the model changes and the row shows the new sizes when it is next drawn.
				if (activity.courseAdapter.viewCache.get(i) != null) {
					DownloadingViewHolder viewHolder = (DownloadingViewHolder) activity.courseAdapter.viewCache
							.get(i).getTag();
					viewHolder.progressBar.setProgress(CommonUtils
							.calcPercent(completeSize, totalSize));
					viewHolder.sizeView.setText(CommonUtils
							.formatSize(completeSize)
							+ "\\"
							+ CommonUtils.formatSize(totalSize));
					viewHolder.progressText.setText(CommonUtils
							.formatPercent(completeSize, totalSize));
				}
			}
		}
	}
}
