/*
 * A refresh list for the answer view that adds a loading footer the first time scrolling stops on
 * the last row. setLoadFinish(true) makes the next such stop remove the footer. Because
 * canLoadMore is never reset, the footer is inflated and added at most once per list.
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

import com.example.view.RefreshListView;

public class DetailedInformationPullToRefrshListView extends RefreshListView {
	
	private com.example.adapter.DetailedInfoAdapter detailAdapter;

	private View footerView;
	
	private Context context;
	private LayoutInflater inflater2;
	private TextView footerText;
	private ProgressBar footerProgress;
	private boolean loadFinished = false;
	private boolean canLoadMore = true;

	public DetailedInformationPullToRefrshListView(Context context) {
		
		super(context);
		this.context = context;
	}
	public DetailedInformationPullToRefrshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
	}	
	private void notifyRefresh()
	{		
		// The footer's text and progress views are looked up through the list only after the
		// footer has been added to it.
		inflater2= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater2.inflate(R.layout.pull_to_refresh_foot, null);
        footerView.setClickable(false);
        this.addFooterView(footerView);
        footerText = (TextView)findViewById(R.id.pull_to_refresh_text_footer);
        footerProgress=(ProgressBar)findViewById(R.id.pull_to_refresh_progress_footer);
	}
    public boolean isLoadFinish() {
        return loadFinished;
    }
	public View getFooterView() {
		return footerView;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row in view; for example, with 10 rows the
		// last visible position must be 9.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1) {
				if(canLoadMore)
				{
					notifyRefresh();
					canLoadMore = false;
				}
				footerText.setText("正在加载...");
	    		footerProgress.setVisibility(View.VISIBLE);
				if(loadFinished) {
					this.removeFooterView(footerView);
				}
		}
	}
	@Override
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that isn't a DetailedInfoAdapter fails this cast.
		detailAdapter = (com.example.adapter.DetailedInfoAdapter)adapter;
	}
	public void setFooterView(View footerView) {
		// Only replaces the reference; the view is not added to the list here.
		this.footerView = footerView;
	}
    public void setLoadFinish(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }
}
