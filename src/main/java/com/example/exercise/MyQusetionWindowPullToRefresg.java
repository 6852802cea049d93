/*
 * Extends RefreshListView with a "load more" footer for the question detail list. When scrolling
 * stops with the last item visible, the footer is inflated and attached the first time only. The
 * list then asks QusetionActivity.instance for more data, or, once setLoadFinish(true) has been
 * called, removes the footer. setAdapter keeps a typed reference to the MyQuestionWindowAdapter it
 * is given.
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

import com.example.adapter.MyQuestionWindowAdapter;
import com.example.view.RefreshListView;

/**
 * 问题详细页面list
 * 
 */
public class MyQusetionWindowPullToRefresg extends RefreshListView {
	private Context context;
	private MyQuestionWindowAdapter adapter;
	private View footerView;
	/**
	 * Set from outside through setLoadFinish; when true, the next idle stop at the bottom removes
	 * the footer instead of loading.
	 */
	private boolean loadFinish = false;
	/**
	 * Makes sure notifyRefresh inflates and adds the footer only once.
	 */
	private boolean firstLoad = true;
	private LayoutInflater inflater5;
	private ProgressBar footerProgress;
	private TextView footerText;

	public MyQusetionWindowPullToRefresg(Context context) {
		super(context);
		this.context = context;
	}

	public MyQusetionWindowPullToRefresg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Inflates the footer layout, attaches it as a non-clickable list footer and looks up its text
	 * and progress views by id.
	 */
	private void notifyRefresh() {
		inflater5 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater5.inflate(R.layout.pull_to_refresh_foot, null);
		footerView.setClickable(false);
		this.addFooterView(footerView);
		footerText = (TextView) findViewById(R.id.pull_to_refresh_text_footer);
		footerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress_footer);
	}

	public boolean isLoadFinish() {
		return loadFinish;
	}

	public View getFooterView() {
		return footerView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes header and footer views. Example: one header and 10 rows give a
			// count of 11, so this fires when position 10 is visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (firstLoad) {
					notifyRefresh();
					firstLoad = false;
				}
				footerText.setText("正在加载...");
				footerProgress.setVisibility(VISIBLE);
				if (!loadFinish) {
					footerText.setText("加载更多");
					footerProgress.setVisibility(VISIBLE);
					QusetionActivity.instance.loadData();
				} else {
					this.removeFooterView(footerView);
				}
			}
		}

	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		// Anything other than a MyQuestionWindowAdapter throws ClassCastException here.
		this.adapter = (MyQuestionWindowAdapter) adapter;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	public void setLoadFinish(boolean loadFinish) {
		this.loadFinish = loadFinish;
	}
}
