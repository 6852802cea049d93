/*
 * On pull-to-refresh with nobody logged in, ends the refresh and asks the user to log in.
 * Otherwise it hides the empty-list image and reloads both MyProblems and QusetionActivity.
 */
package com.example.exercise;

import android.view.View;

import com.example.util.CommonUtils;
import com.example.view.OnRefreshListener;

//刷新列表
class MyProblemsRefreshListener implements OnRefreshListener {

	@Override
	public void onRefresh() {
		if(CommonUtils.currentUser==null){
			problems.listView.onRefreshComplete();
			problems.showLoginPrompt();
		}else{
			problems.loaderImage.setVisibility(View.GONE);
			problems.reloadData();
			QusetionActivity.instance.loadData();
		}
	}
	
	MyProblemsRefreshListener(MyProblems problems){
		this.problems=problems;
	}
	
	final MyProblems problems;
}
