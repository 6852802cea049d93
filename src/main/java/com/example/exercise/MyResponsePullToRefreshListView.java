/*
 * Pull-to-refresh list for the response screen that adds a loading footer the first time scrolling
 * stops on the last row. While setLoadFinish has not been given true, each such stop starts
 * LoadMoreHandler and also calls QusetionActivity.instance.loadData(). Once loading is marked
 * finished, the next stop at the end removes the footer.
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

import com.example.adapter.MyResponseAdapter;
import com.example.view.RefreshListView;

public class MyResponsePullToRefreshListView extends RefreshListView {

	com.example.adapter.MyResponseAdapter adapter;
	private LayoutInflater inflater6;
	private View footerView;
	ProgressBar footerProgress;
	TextView footerText;
	/**
	 * Set only from outside through setLoadFinish; while false, reaching the end keeps starting
	 * loads.
	 */
	boolean loadFinished = false;
	/**
	 * Cleared after the first footer is added, so notifyRefresh, and with it addFooterView, runs
	 * at most once.
	 */
	private boolean canLoadMore = true;
	private Context context;

	public MyResponsePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
	}
	
	public MyResponsePullToRefreshListView(Context context) {
		super(context);
		this.context=context;
	}
	
	/*
	 * Inflate and attach the footer view
	 */
	private void notifyRefresh(){
		
		inflater6=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView=inflater6.inflate(R.layout.pull_to_refresh_foot,null);
		footerView.setClickable(false);
		addFooterView(footerView);
		// The list's findViewById searches its children, so the footer must be added first for
		// these lookups to find anything.
		footerText = (TextView) findViewById(R.id.pull_to_refresh_text_footer);//foot加载中的状态
		footerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress_footer);
		
	}
	
	public boolean isLoadFinish() {
		return loadFinished;
	}
	
	private void loadMore(){
		new LoadMoreHandler(this).execute(null);
	}

	public View getFooterView() {
		return footerView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer views, so this fires when the very last view is
		// visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() == view.getCount() - 1)) 
		{
			if (canLoadMore) {
				notifyRefresh();
				canLoadMore = false;
			}
			// When more data can load, the text set here is replaced at once by the loading text
			// below.
			footerText.setText("加载更多");//加载的状态
			footerProgress.setVisibility(View.VISIBLE);
			if (!loadFinished) {
				footerText.setText("正在加载...");//加载的状态
				footerProgress.setVisibility(View.VISIBLE);
				loadMore();
				// Depends on QusetionActivity.instance existing; it runs together with this list's
				// own load task.
				QusetionActivity.instance.loadData();
			} else {
				// After removal the footer is not added again, because canLoadMore is already
				// false.
				this.removeFooterView(footerView);
			}
				
			
		}
		
	}
	
	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a MyResponseAdapter, or the cast throws ClassCastException.
		this.adapter = (MyResponseAdapter) adapter;
	}	
	
	public void setLoadFinish(boolean temp){
		this.loadFinished = temp;
	}


}
