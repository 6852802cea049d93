/*
 * Shows the classes of each grade as a grade title followed by a grid of class cells.
 * parseCourseList turns a JSON reply into courseGroups, which is a list of per-grade lists of
 * FileInfo. showCourseGrids turns courseGroups into one inflated row per grade. setLayoutState
 * switches between the loading, content and error panels. onResume registers a receiver the first
 * time it runs, then either reuses the list already held by MainActivity.instance or starts a
 * DataSyncThread and shows the loading panel. The reload button also starts a DataSyncThread.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.ClassGridAdapter;
import com.example.entity.FileInfo;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;
import com.example.adapter.MyGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstActivity extends Activity implements OnClickListener {
    
	private LinearLayout contentLayout, loadingLayout,errorLayout,classListLayout;
	private TextView loadTextView;
	private Button reloadButton;
	/**
	 * Each element is an inner List of FileInfo for one grade. showCourseGrids reads the grade
	 * title from element 0 of each inner list, so every inner list must hold at least one
	 * FileInfo.
	 */
	List courseGroups=new ArrayList();
	/**
	 * Both are written by parseCourseList. message is set only when status is "0".
	 */
	String status, message;
	Handler responseHandler = new CourseListHandler(this); 
	SharedPreferences preferences;
	Handler retryHandler=new LoadResultHandler(FirstActivity.this);
	
	CourseListTask courseTask;
	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * inflated first_activity layout.
	 */
	private void initViews(){
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout); 
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		errorLayout=(LinearLayout) findViewById(R.id.errorlayout);
		classListLayout = (LinearLayout) findViewById(R.id.class_listLayout); 			
		reloadButton =(Button)findViewById(R.id.reloadBtn);
		loadTextView=(TextView)findViewById(R.id.load_textView);
		
		loadTextView.setText("课程数据加载中...");
		reloadButton.setOnClickListener(this);
	}
	// 0 = loading, 1 = content, 2 = error
	void setLayoutState(int stat){
		if(stat==0){
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			return;
		}
		if(stat==1){
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			return;
		}
		if(stat==2){
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	

	void parseCourseList(String result){
		// The list is cleared first, so each parse replaces the previous groups. When status is
		// "0" or any unknown value, the list stays empty. If an exception is thrown partway
		// through, the list keeps only the groups built before it.
		courseGroups.clear();
		try{
			JSONObject jsonObject=new JSONObject(result);
			status = jsonObject.optString("S");
			if(status.equals("0")){
				message = jsonObject.optString("msg");
				return;
			}
			if(status.equals("1")){
				JSONArray jsonArray=jsonObject.optJSONArray("CourseList");
			    int arrlen=jsonArray.length();			    
			    for(int i=0;i<arrlen;i++){
			    	jsonObject=jsonArray.getJSONObject(i);
			    	// The grade name is URL-decoded as UTF-8 once per grade. It is then copied
			    	// into the title of every FileInfo in that grade.
			    	String gradeName=URLDecoder.decode(jsonObject.optString("GradeName"), "utf-8");
			    	JSONArray jsonArray1=jsonObject.optJSONArray("List");
			    	int arrlen1=jsonArray1.length();
			    	
			    	List list=new ArrayList();
			    	
			    	for(int j=0;j<arrlen1;j++){
			    		jsonObject=jsonArray1.getJSONObject(j);
			    		FileInfo fileInfo=new FileInfo();
			    		// The fields are filled as follows: subtitle gets ID, url gets the decoded
			    		// MyClassName, and title gets the grade name. For example, a grade with
			    		// two classes produces an inner list of two FileInfo objects that share
			    		// one title.
			    		fileInfo.subtitle=jsonObject.optString("ID");
			    		String classString=URLDecoder.decode(jsonObject.optString("MyClassName"), "utf-8");
			    		fileInfo.url=classString;
			    		fileInfo.title=gradeName;
			    		list.add(fileInfo);
			    	}
			    	courseGroups.add(list);
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	final String fetchCourseList(){
		// Returns whatever HttpUtil.fetchText yields for the course-list request, with no parsing.
		String ret =HttpUtil.fetchText("http://api.coursesite.example/Server/Login.ashx?Act=GetCourseList");
		return ret;
	}
	
	final void showCourseGrids(){
		// Old rows are removed first, so calling this repeatedly rebuilds the rows instead of
		// appending duplicates.
		classListLayout.removeAllViews();
		for(int i=0;i<courseGroups.size();i++){
			View view=LayoutInflater.from(this).inflate(R.layout.first_class_gridlist_view, null);
			TextView tv=(TextView)view.findViewById(R.id.first_grade_textview);	
			MyGridView myGridView=(MyGridView)view.findViewById(R.id.first_class_gridView);
			tv.setText(((FileInfo)((List)courseGroups.get(i)).get(0)).title);
			myGridView.setAdapter(new ClassGridAdapter((List)courseGroups.get(i),this));
			// The title width is twice ClassGridAdapter.selectedWidth plus 50 pixels. For example,
			// with selectedWidth 100 the width is 250.
			tv.setWidth(ClassGridAdapter.selectedWidth*2+50);
			classListLayout.addView(view);
		}
	
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit dialog instead of closing the activity.
		CommonUtils.showExitDialog(this);
	}

	@Override
	public void onClick(View v) {
		int vId=v.getId();
		switch(vId){
		  case R.id.reloadBtn:
			  // The thread is started before the panel switches to loading, and the thread takes
			  // this activity as both of its arguments.
			  DataSyncThread dataSyncThread=new DataSyncThread(this, this);
			  dataSyncThread.start();
			  setLayoutState(0);
			  break;
		}
		
	}
	
	
	
	
	private LoginReceiver actionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_activity);
		initViews();
		
		// Opens the private "datafile" preferences and keeps them in a field.
		preferences=this.getSharedPreferences("datafile", Context.MODE_PRIVATE);
	}	
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onResume registered on the first resume.
		unregisterReceiver(actionReceiver);		
	}



	@Override
	protected void onResume() {
		// The null check means the receiver is created and registered for "firstAction" only once,
		// however many times the activity resumes.
		if(actionReceiver==null){
			actionReceiver=new LoginReceiver(this, this);
			actionReceiver.registerAction("firstAction");
		}
		// A new CourseListTask is created and executed on every resume.
		courseTask=new CourseListTask(this);
		courseTask.execute(new String[] {"http://api.coursesite.example/Server/Login.ashx?Act=GetMyCourseList"});
		// When MainActivity already holds the item list, it becomes courseGroups and is shown at
		// once. Otherwise a sync thread is started and the loading panel stays up until it
		// finishes.
		if(MainActivity.instance.getItemList()!=null){
			courseGroups=MainActivity.instance.getItemList();
			showCourseGrids();
			setLayoutState(1);
		}
		else{
			DataSyncThread dataSyncThread=new DataSyncThread(this, this);
			dataSyncThread.start();
			setLayoutState(0);
		}
		super.onResume();
	}



}
