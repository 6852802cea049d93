/*
 * Shows the all-questions list. onCreate sets up the shared ImageLoader and passes it to a
 * ProblemAdapter inside a MyProblemsPullToRefrshListView. It then registers a
 * MyProblemsRefreshListener and replays a finger release through the list's own touch handling, so
 * the first load takes the same path as a user's pull. reloadData starts a ProblemsLoadHandler,
 * and showLoginPrompt opens the login part of MainActivity.instance and shows a toast.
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

import com.example.adapter.ProblemAdapter;
import com.example.view.RefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/*
 * Class :the "all questions" tab of the Q&A section
 */
public class MyProblems extends Activity {
	ProblemAdapter adapter;
	MyProblemsPullToRefrshListView listView;
	ImageView loaderImage;
	Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/*
	 * Reload the first page of all questions
	 */
	void reloadData() {
		new ProblemsLoadHandler(this).execute(null);
	}

	void showLoginPrompt() {
		MainActivity.instance.openLogin();
		Toast.makeText(MyProblems.this, "请登录", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myproblems_act_list);
		context = this;
		// The ImageLoader singleton gets its default configuration before the adapter receives it,
		// because Universal Image Loader needs init before it can display images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loaderImage = (ImageView) findViewById(R.id.problems_loader_ly);
		listView = (MyProblemsPullToRefrshListView) findViewById(R.id.problems_list);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new ProblemAdapter(context, imageLoader);
		listView.setAdapter(adapter);
		// This must come before the synthetic release below: without a listener, onTouchEvent
		// would put the header in REFRESHING and call nothing.
		listView.setonRefreshListener(new MyProblemsRefreshListener(this));
		// A synthetic release in state 0 starts the first load.
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, -200, 0));
	}
}
