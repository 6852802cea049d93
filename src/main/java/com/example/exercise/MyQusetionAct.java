/*
 * Shows the user's own questions and works like the all-questions tab. onCreate wires a
 * MyQuestionAdapter and a QuestionRefreshCallback into a MyQusetionPullToRefreshListView, then
 * replays a finger release so the first load runs through the list's refresh path. loadMore starts
 * a QuestionListTask, and showLoginPrompt opens MainActivity.instance's login and shows a toast.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.adapter.MyQuestionAdapter;
import com.example.view.RefreshListView;

/*
 * Class :the "my questions" tab of the Q&A section
 */
public class MyQusetionAct extends Activity {
	/**
	 * Holds the most recently created activity. It stays null until onCreate runs, so callers must
	 * not use it before then.
	 */
	public static MyQusetionAct instance = null;
	MyQuestionAdapter adapter;
	MyQusetionPullToRefreshListView listView;
	ImageView loaderImage;
	Context context;

	/*
	 * Reload the first page of my questions
	 */
	public void loadMore() {
		new QuestionListTask(this).execute(null);
	}

	void showLoginPrompt() {
		MainActivity.instance.openLogin();
		Toast.makeText(MyQusetionAct.this, "请登录", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqusetion_act_list);
		context = this;
		instance = this;
		loaderImage = (ImageView) findViewById(R.id.myqusetion_loader_ly);
		listView = (MyQusetionPullToRefreshListView) findViewById(R.id.myqusetion_list);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new MyQuestionAdapter(context);
		listView.setAdapter(adapter);
		// Registered before the synthetic release below, which is what calls it.
		listView.setonRefreshListener(new QuestionRefreshCallback(this));
		// A synthetic release in state 0 starts the first load.
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, -200, 0));
	}
}
