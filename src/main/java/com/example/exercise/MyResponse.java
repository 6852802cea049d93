/*
 * Lists the user's own responses in a pull-to-refresh list. onCreate creates the adapter, sets the
 * refresh callback, then forces a first refresh. refreshList starts LoadResponseListHandler with
 * this activity, and the static instance exposes the current screen.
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

import com.example.adapter.MyResponseAdapter;
import com.example.view.RefreshListView;

/*
 * Class :This is the personal response activity
 */
public class MyResponse extends Activity {
	/*
	 * Declaration area 
	 */
    public static MyResponse instance = null;
	public com.example.adapter.MyResponseAdapter adapter;
	MyResponsePullToRefreshListView listView;
	public ImageView loaderView;
	Context context;
	/*
	 * Trigger the initial refresh of the list
	 */
	private void resetRefreshState(){
		// A synthetic release after setting RELEASE_TO_REFRESH makes the list start its refresh as
		// if the user had pulled.
		MotionEvent action1 = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,0, -200,0);
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(action1);
	}
	/*
	 * Refresh the list by loading data from server
	 */
	public void refreshList(){
		new LoadResponseListHandler(this).execute(null);
	}


	public void showLoginRequired() {
		// Relies on MainActivity.instance being set; the toast is shown after the login screen is
		// requested.
		MainActivity.instance.openLogin();
		Toast.makeText(MyResponse.this, "请登录", Toast.LENGTH_SHORT).show();
	}
	/*
	 * Load user's response records
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.respaonse_act_list);
		context=this;
		instance = this;
		loaderView=(ImageView)findViewById(R.id.response_loader_ly);
		listView=(MyResponsePullToRefreshListView)findViewById(R.id.response_list);
        // Turns off over-scroll so the list's own pull handling is not mixed with the platform
        // edge effect.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter=new MyResponseAdapter(context);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new ResponseRefreshCallback(this));
        // Called last, after the adapter and refresh listener exist, so the forced refresh reaches
        // the callback.
        resetRefreshState();
	}
}
