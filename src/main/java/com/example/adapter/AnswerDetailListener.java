/*
 * Opens the detail screen for one row of MyQuestionWindowAdapter when clicked, reading that row's
 * map from adapter.items at the position stored when the listener was made.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.MainActivity;
import com.example.util.CommonUtils;

import java.util.HashMap;

/**
 * Sends the item's Content, NickName, AddTime and ID plus adapter-level user data to openDetail.
 * CommonUtils.currentUser must be non-null.
 */
class AnswerDetailListener implements OnClickListener{
	/**
	 * Fixed at construction, so a click reads whatever items holds at this index when tapped.
	 */
	private final int position;
	final MyQuestionWindowAdapter adapter;
	AnswerDetailListener(MyQuestionWindowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		// Arguments follow openDetail's order, so userId becomes askId, the current user's nick
		// name becomes adName, adapter.nickName fills headPic and adapter.avatarUrl fills uuId.
		MainActivity.instance.openDetail((String) ((HashMap) adapter.items.get(position)).get("Content"),
				(String) ((HashMap) adapter.items.get(position)).get("NickName"),(String) ((HashMap) adapter.items.get(position)).get("AddTime"),
				adapter.userId,(String) ((HashMap) adapter.items.get(position)).get("ID"), CommonUtils.currentUser.getNickName(), 
				adapter.nickName,adapter.avatarUrl,"0");		
	}
}
