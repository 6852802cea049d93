/*
 * Pull-to-refresh list for the reply window, with a footer added the first time scrolling stops on
 * the last row. Unlike the response list, reaching the end starts no loading. It only shows the
 * footer text and progress while setLoadFinish has not been given true, and removes the footer
 * once it has.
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

import com.example.adapter.ReplyWindowAdapter;
import com.example.view.RefreshListView;

public class MyResponseWindowPulloRefresh extends RefreshListView {

	private com.example.adapter.ReplyWindowAdapter adapter;
	private LayoutInflater inflater7;
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean loadFinished = false;
	/**
	 * Cleared after the first footer is added, so the footer is inflated and attached at most
	 * once.
	 */
	private boolean canLoadMore = true;
	private Context context;

	public MyResponseWindowPulloRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
	}
	
	public MyResponseWindowPulloRefresh(Context context) {
		super(context);
		this.context=context;
	}
	
	/*
	 * Inflate and attach the footer view
	 */
	private void notifyRefresh(){
		
		inflater7=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView=inflater7.inflate(R.layout.pull_to_refresh_foot,null);
		footerView.setClickable(false);
		addFooterView(footerView);
		// The lookups search the list's children, so they work only after addFooterView has run.
		footerText = (TextView) findViewById(R.id.pull_to_refresh_text_footer);//foot加载中的状态
		footerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress_footer);
		
	}
	
	public boolean isLoadFinish() {
		return loadFinished;
	}

	public View getFooterView() {
		return footerView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The check passes when the last view, which counts the header and footer, is visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() == view.getCount() - 1)) 
		{
			if (canLoadMore) {
				notifyRefresh();
				canLoadMore = false;
			}
			// When loading is not finished, this text is replaced at once by the text set below.
			footerText.setText("正在加载...");//加载的状态
			footerProgress.setVisibility(View.VISIBLE);
			if (!loadFinished) {
				footerText.setText("加载更多");//加载的状态
				footerProgress.setVisibility(View.VISIBLE);
			} else {
				// The footer is removed for good, since canLoadMore stays false and notifyRefresh
				// is not called again.
				this.removeFooterView(footerView);
			}
				
			
		}
		
	}
	
	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a ReplyWindowAdapter, or the cast throws ClassCastException.
		this.adapter = (ReplyWindowAdapter) adapter;
	}	
	
	public void setLoadFinish(boolean temp){
		this.loadFinished = temp;
	}

}
