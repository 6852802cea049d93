/*
 * Adds paging to the refresh list. Whenever scrolling stops with the last row showing,
 * onScrollStateChanged builds the footer once. It then either starts a MoreProblemsHandler and
 * asks QusetionActivity.instance to load data, or removes the footer if setLoadFinish(true) has
 * been called. The pull-down header stays with RefreshListView.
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

import com.example.adapter.ProblemAdapter;
import com.example.view.RefreshListView;

/**
 * List of all questions: adds the loading footer the first time the list stops at its bottom and
 * then loads the next page.
 */
public class MyProblemsPullToRefrshListView extends RefreshListView {
	ProblemAdapter adapter;
	private View footerView;
	TextView footerText;
	ProgressBar footerProgress;
	/**
	 * Set through setLoadFinish. Once it is true, reaching the bottom removes the footer instead
	 * of loading.
	 */
	boolean loadFinished = false;
	/**
	 * Stays true until the footer has been inflated and added, so the footer is added only once.
	 */
	private boolean footerPending = true;
	private Context context;

	public MyProblemsPullToRefrshListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyProblemsPullToRefrshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void notifyRefresh() {
		footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_foot, null);
		footerView.setClickable(false);
		addFooterView(footerView);
		footerText = (TextView) findViewById(R.id.pull_to_refresh_text_footer);
		footerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress_footer);
	}

	public boolean isLoadFinish() {
		return loadFinished;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and any footer. With the header and 10 questions, the
		// condition holds when position 10 is the last one visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (footerPending) {
				notifyRefresh();
				footerPending = false;
			}
			footerText.setText("加载更多");
			footerProgress.setVisibility(View.VISIBLE);
			if (!loadFinished) {
				footerText.setText("正在加载...");
				new MoreProblemsHandler(this).execute(null);
				QusetionActivity.instance.loadData();
			} else {
				removeFooterView(footerView);
			}
		}
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter other than a ProblemAdapter makes this cast throw, after the superclass has
		// already taken it.
		this.adapter = (ProblemAdapter) adapter;
	}

	public void setLoadFinish(boolean loadFinished) {
		this.loadFinished = loadFinished;
	}
}
