/*
 * Extends the pull-to-refresh list with paging: when scrolling stops on the last row, a footer is
 * added and MoreQuestionsTask plus QusetionActivity.instance.loadData start another load. The
 * footer is inflated once, on the first bottom reach. Once setLoadFinish(true) is called, reaching
 * the bottom removes the footer instead of loading. setAdapter expects a MyQuestionAdapter.
 */
package com.example.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adapter.MyQuestionAdapter;
import com.example.view.RefreshListView;

public class MyQusetionPullToRefreshListView extends RefreshListView {
	private LayoutInflater inflater4;

	MyQuestionAdapter adapter;

	private View footerView;

	TextView footerText;
	ProgressBar footerProgress;
	boolean loadFinished = false;
	/**
	 * Cleared after the first inflation so the footer is added only once.
	 */
	private boolean footerPending = true;

	private Context context;

	public MyQusetionPullToRefreshListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyQusetionPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// Inflates the loading footer and adds it to the list
	private void notifyRefresh() {

		inflater4 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater4.inflate(R.layout.pull_to_refresh_foot, null);
		footerView.setClickable(false);
		addFooterView(footerView);

		footerText = (TextView) this
				.findViewById(R.id.pull_to_refresh_text_footer);
		footerProgress = (ProgressBar) this
				.findViewById(R.id.pull_to_refresh_progress_footer);

	}

	private void loadMore() {

		new MoreQuestionsTask(this).execute(null);
	}

	public boolean isLoadFinish() {
		return loadFinished;
	}

	public View getFooterView() {
		return footerView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes header and footer views.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
			if (footerPending) {
				notifyRefresh();
				footerPending = false;
			}
			footerText.setText("加载更多");
			footerProgress.setVisibility(View.VISIBLE);
			if (!loadFinished) {
				footerText.setText("正在加载...");
				footerProgress.setVisibility(View.VISIBLE);
				loadMore();
				// QusetionActivity.instance must already be set, or this call throws.
				QusetionActivity.instance.loadData();
			} else {
				removeFooterView(footerView);
			}
		}
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (MyQuestionAdapter) adapter;
	}

	public void setFooterView(View view) {
		footerView = view;
	}

	public void setLoadFinish(boolean b) {
		loadFinished = b;
	}
}
