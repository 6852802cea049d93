/*
 * Hands one question row's data to MainActivity.instance.openResponse on click. It reads title,
 * class name, times, user name, head picture and IDs from the adapter's item at the stored
 * position, and passes the position as a decimal string. Values are read at click time, and the
 * static instance must be set by then.
 */
package com.example.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.example.exercise.MainActivity;

import java.util.HashMap;

class MyResponseClickListener implements OnClickListener{
	final MyResponseAdapter adapter;
	private final int position;	
	
	MyResponseClickListener(MyResponseAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		String questionTime = (String) ((HashMap) adapter.items.get(position)).get("time");
		String askEnd = (String) ((HashMap) adapter.items.get(position)).get("endTime");
		String userName = (String) ((HashMap) adapter.items.get(position)).get("Uname");
		String pos = new StringBuilder().append(position).toString();
		String headPic = (String) ((HashMap) adapter.items.get(position)).get("HeadPic");
		MainActivity.instance.openResponse((String) ((HashMap) adapter.items.get(position)).get("title"),
				(String) ((HashMap) adapter.items.get(position)).get("ClassName")
				,questionTime,askEnd,userName,pos,(String) ((HashMap) adapter.items.get(position)).get("ID"),(String) ((HashMap) adapter.items.get(position)).get("UserID"),headPic);		
	}
}
