/*
 * The header stays in REFRESHING until the list's onRefreshComplete runs.
 */
package com.example.view;

/**
 * Called by RefreshListView when a pull is released far enough to refresh.
 */
public interface OnRefreshListener {
	void onRefresh();
}
