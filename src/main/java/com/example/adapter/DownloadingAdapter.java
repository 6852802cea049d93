/*
 * Lists the courses being downloaded. Each row shows the name, the downloaded and total size, a
 * percent, a progress bar, and an action button whose image follows the course's downState. Rows
 * are kept in viewCache by position and reused for that position, and the convertView passed in is
 * ignored. Tapping the button hands the course to DownloadClickListener, which starts
 * DownloadService. Callers refresh progress by updating the Course objects and then calling
 * notifyDataSetChanged.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.entity.Course;
import com.example.exercise.R;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadingAdapter extends BaseAdapter {

	// rows are cached per position and reused instead of convertView
	public Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private LayoutInflater inflater;
	ArrayList courses = new ArrayList();
	Context context;
	public DownloadingAdapter(Context context, ArrayList courses) {
		this.courses = courses;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setCourses(ArrayList courses) {
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DownloadingViewHolder holder = null;
		// viewCache is keyed by position and is not cleared here. After setCourses, a position
		// keeps its old row view, which is then bound again to the new course.
		if (viewCache.get(position) == null) {
			holder = new DownloadingViewHolder(this);
			convertView = inflater.inflate(R.layout.list_downing_view, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.courseNameTextView);

			holder.sizeView = (TextView) convertView
					.findViewById(R.id.progressSizeTextView);

			holder.progressText = (TextView) convertView
					.findViewById(R.id.progressTextView);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.downProgressBar);
			holder.actionButton = (ImageButton) convertView
					.findViewById(R.id.downImgBtn);
		
			convertView.setTag(holder);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (DownloadingViewHolder) convertView.getTag();
		}

		holder.nameView.setText(((Course) courses.get(position)).courseName);
		// The "\\" literal is a single backslash, so the text reads as the downloaded size, a
		// backslash, then the total size, each formatted by CommonUtils.formatSize.
		holder.sizeView.setText(CommonUtils.formatSize(((Course) courses
				.get(position)).downloadedSize)
				+ "\\"
				+ CommonUtils.formatSize(((Course) courses
						.get(position)).totalSize));

		// A zero totalSize shows 0% directly, so the percent helpers are only ever called with a
		// non-zero total.
		if (((Course) courses.get(position)).totalSize == 0) {
			holder.progressText.setText("0%");
			holder.progressBar.setProgress(0);
		} else {
			holder.progressText.setText(CommonUtils.formatPercent(
					((Course) courses.get(position)).downloadedSize, ((Course) courses
							.get(position)).totalSize));
			holder.progressBar.setProgress(CommonUtils.calcPercent(
					((Course) courses.get(position)).downloadedSize, ((Course) courses
							.get(position)).totalSize));
		}
		System.out.println("downState="+((Course) courses.get(position)).downState);
		// downState values 1, 2 and 0 pick the wait, pause and download images. Any other value
		// leaves whatever image the cached row already had.
		if (((Course) courses.get(position)).downState == 1) {
			holder.actionButton.setImageResource(R.drawable.wait_button);
		} else if (((Course) courses.get(position)).downState == 2) {
			holder.actionButton.setImageResource(R.drawable.pause_button);
		} else if (((Course) courses.get(position)).downState == 0) {
			holder.actionButton.setImageResource(R.drawable.download_button);
		}

		holder.actionButton.setOnClickListener(new DownloadClickListener(
				this, position));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
