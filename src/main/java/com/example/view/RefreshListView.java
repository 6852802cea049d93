/*
 * Drives the pull-down header with a small state machine. onScroll records the first visible row,
 * and onTouchEvent starts a pull only while row 0, the header, is at the top. During the pull,
 * onTouchEvent moves the header by changing its top padding. Releasing in RELEASE_TO_REFRESH
 * enters REFRESHING and calls the listener once.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.exercise.R;

/**
 * ListView with a pull-down header: pulling at the top shows the header, releasing it far enough
 * calls the OnRefreshListener, and onRefreshComplete hides it again. Subclasses add the load-more
 * footer in onScrollStateChanged.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	// State 0 means "release to refresh", so setState(0) and an ACTION_UP start a refresh.
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	// The header moves by a third of the finger's travel.
	private static final int RATIO = 3;

	private View headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	/**
	 * Starts as DONE, so a touch before any pull triggers nothing.
	 */
	private int state = DONE;
	private int firstVisibleItem;
	private boolean recording;
	private int startY;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text_header);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress_header);
		// measure(0, 0) passes UNSPECIFIED specs, which gives the header's natural height.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the height pushes the header out of view.
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Recording can also begin mid-gesture, when a scroll brings the header to the top.
			if (!recording && firstVisibleItem == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Example: with an 80-pixel header, 300 pixels of travel give an offset of 100, so
				// RELEASE_TO_REFRESH with a top padding of 20. 150 pixels give 50, so
				// PULL_TO_REFRESH with a padding of -30.
				int offset = (y - startY) / RATIO;
				if (offset <= 0) {
					setState(DONE);
				} else {
					setState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headerView.setPadding(0, offset - headerHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// A setState(RELEASE_TO_REFRESH) call followed by a fake ACTION_UP also ends here.
			// This is how the activities start their first load.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// A short pull drops back to DONE and hides the header. A DONE state is left
				// untouched.
				setState(DONE);
			}
			break;
		}
		// The event still reaches ListView, so scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * RELEASE_TO_REFRESH and PULL_TO_REFRESH change only the text and spinner, and their padding
	 * comes from the move handler. Any other unknown value is handled like DONE.
	 */
	public void setState(int state) {
		this.state = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		case REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新...");
			headerView.setPadding(0, 0, 0, 0);
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}
}
