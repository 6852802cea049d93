/*
 * Toggles which answer row shows its comment and footer rows. Clicking the open row sets
 * expandedPosition to -1, clicking any other row opens that row, and the list is refreshed either
 * way.
 */
package com.example.adapter;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
	private final int position;
	final MyQuestionWindowAdapter adapter;

	ExpandClickListener(MyQuestionWindowAdapter myQuestionWindowAdapter,
			int position) {
		this.adapter = myQuestionWindowAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.clickedPosition = position;

		if (adapter.expandedPosition == adapter.clickedPosition) {
			adapter.expandedPosition = -1;
		} else {
			adapter.expandedPosition = adapter.clickedPosition;
		}

		adapter.notifyDataSetChanged();

	}

}
