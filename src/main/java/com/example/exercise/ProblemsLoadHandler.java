/*
 * Loads the first page of questions in the background and replaces the list with it. A full page
 * of 10 clears the load-finish flag, and a short page sets it. An empty result shows the empty
 * image, clears the list, resets the tab title and warns when offline.
 */
package com.example.exercise;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.example.entity.BackgroundWorker;
import com.example.api.AskListLoader;
import com.example.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//首次加载
class ProblemsLoadHandler extends BackgroundWorker {
	
	@Override
	public Object doInBackground(Map map) {
		return AskListLoader.loadAskList(0);
	}
	
	@Override
	public void handleMessage(Message msg) {
		ArrayList<HashMap<String, String>> listResult=(ArrayList<HashMap<String, String>>) msg.obj;
		// For example, 7 items set the flag and are shown; 0 items take the empty path and return;
		// 10 items clear the flag.
		if (listResult.size() != 10) {
			if (!problems.listView.isLoadFinish()) {
				problems.listView.setLoadFinish(true);
			}
			if (listResult.size() == 0) {
				problems.listView.onRefreshComplete();
				problems.loaderImage.setVisibility(View.VISIBLE);
				problems.adapter.getItems().clear();
				problems.adapter.notifyDataSetChanged();
				QusetionActivity.instance.tab3Text.setText("所有问题");
				if(!CommonUtils.isNetworkAvailable(problems.context)){
					Toast.makeText(problems, "请检查网络状况", Toast.LENGTH_SHORT).show();
				}
				// Returns before the shared tail, having already called onRefreshComplete itself.
				return;
			}
		} else {
			if (problems.listView.isLoadFinish()) {
				problems.listView.setLoadFinish(false);
			}
		}
		problems.listView.onRefreshComplete();
		problems.adapter.getItems().clear();
		problems.adapter.addItems(listResult);
		problems.adapter.notifyDataSetChanged();
	}
	
	ProblemsLoadHandler(MyProblems problems){
		this.problems=problems;
	}
	
	final MyProblems problems;
}
