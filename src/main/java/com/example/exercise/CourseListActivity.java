/*
 * Shows the course list for one class, fetched from the server on a background thread, and lets a
 * user who has bought the class pick courses to download. The methods share the lists courses,
 * downloadedCourses, downloadingCourses and visibleCourses. filterCourses reads what
 * parseCourseList and the two disk scans left in those lists, together with buyFlag and viewMode,
 * so it has to run after them. editMode switches the list between normalAdapter and the checkbox
 * editAdapter, and the download button passes the checked courses to DownloadService.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.CourseListAdapter;
import com.example.adapter.SelectCourseAdapter;
import com.example.entity.Course;
import com.example.service.DownloadService;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;
import com.example.util.HttpUtil;
import com.example.view.SlidingChildView;
import com.example.view.SlidingView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListActivity extends Activity implements
		View.OnClickListener {
	SharedPreferences preferences;
	LinearLayout contentLayout;
	CourseListAdapter normalAdapter;
	SelectCourseAdapter editAdapter;
	LinearLayout loadingLayout;
	LinearLayout errorLayout;
	private RelativeLayout downEditLayout;
	ListView courseListView;
	TextView classNameView;
	String className;
	SlidingView slidingView;
	SlidingChildView slidingChildView;
	FrameLayout videoFrame;
	String status;
	String message;
	private TextView loadTextView;
	String classId;
	/**
	 * 0 shows normalAdapter with the edit bar hidden, and 1 shows editAdapter with checkboxes.
	 * Only the downModeBtn and downSelectBtn branches of onClick change it.
	 */
	int editMode = 0;
	private Button downSelectButton;
	private Button downModeButton;
	private Button reloadButton;
	private CheckBox selectAllCheckBox;
	ArrayList<Course> courses = new ArrayList<Course>();
	/**
	 * Holds the subset of courses chosen by filterCourses. It is replaced by a new list on each
	 * pass rather than cleared.
	 */
	ArrayList visibleCourses = new ArrayList();
	private ArrayList selectedCourses = new ArrayList();
	ArrayList<Course> downloadingCourses =new ArrayList<Course>();
	ArrayList<Course> downloadedCourses =new ArrayList<Course>();
	/**
	 * 0 lists fetched courses according to the purchase state, and 1 lists only courses that have
	 * a downloaded file. filterCourses shows nothing for any other value.
	 */
	int viewMode = 0;
	/**
	 * This is "1" when a logged-in user's type isn't "0"; otherwise it takes the server's BuyTF
	 * value. Downloading and edit mode need it to equal "1".
	 */
	String buyFlag = "0";
	private CourseSelectReceiver positionReceiver;
	private CourseRefreshReceiver refreshReceiver;
	/**
	 * Set in onCreate so other screens can reach this activity. This class never clears it.
	 */
	public static CourseListActivity instance = null;
	public Handler listHandler = new CourseClassHandler(this);
	Handler loadHandler = new CourseListLoadHandler(this);
	Handler errorHandler = new CourseListErrorHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("1a", "create");
		instance = this;
		Intent intent = getIntent();
		classId = intent.getStringExtra("classId");
		className = intent.getStringExtra("className");
		setContentView(R.layout.course_list_activity);
		// Needs the layout already set and MainActivity.instance already created, because
		// initViews looks up the sliding view and the video frame in that activity.
		initViews();
		classNameView.setText(className);
		preferences = getSharedPreferences("datafile", MODE_PRIVATE); // the load thread caches the list in it
		new CourseListLoadThread(this, classId).start();
		// Only the loading pane is visible here. The content and error panes stay hidden until
		// something outside onCreate switches them.
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		positionReceiver = new CourseSelectReceiver(this, this);
		refreshReceiver = new CourseRefreshReceiver(this, this);
		// Both receivers are registered here and unregistered in onDestroy, so they live exactly
		// as long as the activity.
		positionReceiver.registerAction("receiverPosition");
		refreshReceiver.registerAction("refreshAction");
	}
	String fetchCourseList(String  classId)
	 {     
		 
		 // Returns HttpUtil.fetchText's text for a fixed query URL with classId appended as given,
		 // without URL-encoding.
		 return HttpUtil.fetchText("http://courses.example/Server/Login.ashx?Act=GetCourseByMyClassID&MyClassID=" + classId);
	 }
	private void initViews() {
		slidingView = (SlidingView) MainActivity.instance.findViewById(R.id.slidingView);
		slidingChildView = (SlidingChildView) slidingView.findViewById(R.id.slidingChildView);
		videoFrame= (FrameLayout) MainActivity.instance.findViewById(R.id.videoFrame);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		errorLayout = (LinearLayout) findViewById(R.id.errorlayout);
		downEditLayout = (RelativeLayout) findViewById(R.id.downEditLayout);
		courseListView = (ListView) findViewById(R.id.courseListView);
		classNameView = (TextView) findViewById(R.id.classNameTextView);
		loadTextView = (TextView) findViewById(R.id.load_textView);
		downModeButton = ((Button) findViewById(R.id.downModeBtn));
		downSelectButton = ((Button) findViewById(R.id.downSelectBtn));
		reloadButton = ((Button) findViewById(R.id.reloadBtn));
		selectAllCheckBox = ((CheckBox) findViewById(R.id.selectAllCheckBox));
		loadTextView.setText("数据加载中...");
		loadTextView.setTextSize(18.0F);
		// editMode is still 0 whenever initViews runs from onCreate, so the download edit bar
		// always starts hidden.
		if (editMode == 0) {
			downEditLayout.setVisibility(View.GONE);
		}
		downSelectButton.setOnClickListener(this);
		downModeButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		selectAllCheckBox.setOnCheckedChangeListener(new CourseCheckAllListener(this));
		courseListView.setOnItemClickListener(new CourseListItemClickListener(this));
	}
	/**
	 * Finds the folder named after className under the download root and turns every .mp4 in it
	 * into a Course read from the matching .info file, with filePath set to the video. Any
	 * exception stops the scan and returns what was collected so far. If no folder matches, the
	 * list is empty.
	 */
	ArrayList getDownloadedCourses()
	{
		ArrayList courses = new ArrayList();
		try
		{
			File[] subFiles = FileUtil.listChildFiles(new File(FileUtil.sdcardRoot + FileUtil.downloadDir));
			for(File subFile : subFiles)
			{
				if(subFile.getName().equals(className))
				{
					File[] vedioFiles = FileUtil.listFilesWithExtension(subFile, "mp4");
					for(File vedioFile : vedioFiles)
					{
						// For a file named "42-id-intro.mp4" this gives "42", so the metadata is
						// read from "42.info" in the same folder.
						String id = getCourseIdFromFileName(vedioFile.getName());
						Course course = CommonUtils.parseCourse(FileUtil.readFile(subFile.getAbsolutePath() + File.separator + id + ".info"));
						course.filePath = vedioFile.getAbsolutePath();
						courses.add(course);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return courses;
	}
	/**
	 * Replaces courses with the server's list. Status "0" only records msg, and any status other
	 * than "1" leaves courses empty. Status "1" sets buyFlag and builds one Course per CourseList
	 * entry, with its text fields URL-decoded as UTF-8. A parse or decode exception is printed and
	 * leaves the entries added before it.
	 */
	void parseCourseList(String result) {
		try {
			courses.clear();
			JSONObject jsonObject = new JSONObject(result);
			status = jsonObject.optString("S");
			if (status.equals("0")) {
				message = jsonObject.optString("msg");
			} else if (status.equals("1")) {
				// Users whose type isn't "0" always get buyFlag "1". With no logged-in user, or
				// with type "0", the server's BuyTF decides.
				if (CommonUtils.currentUser != null) {
					if (CommonUtils.currentUser.getUserType().equals("0")) {
						buyFlag = jsonObject.optString("BuyTF");
					} else {
						buyFlag = "1";
					}
				} else {
					buyFlag = jsonObject.optString("BuyTF");
				}
				JSONArray jsonArray = jsonObject.optJSONArray("CourseList");
				for (int i = 0 , size = jsonArray.length(); i < size; i++) {
					Course course = new Course();
					JSONObject jObject = jsonArray.getJSONObject(i);
					course.classId = classId;
					course.folderName = className;
					course.courseId = jObject.optString("LectureID");
					// id and courseId both hold the LectureID value.
					course.id = course.courseId;
					course.courseName =  URLDecoder.decode(jObject.optString("Subject") , "utf-8");
					course.url =  URLDecoder.decode(jObject.optString("FreelistenUrl") , "utf-8");
					course.remark =  URLDecoder.decode(jObject.optString("Remark") , "utf-8");
					course.teacher =  URLDecoder.decode(jObject.optString("TeacherName") , "utf-8");
					course.freeFlag = jObject.optString("FreelistenTF");
					courses.add(course);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the text before the first "-id-". A name without that marker comes back whole,
	 * extension included.
	 */
	private String getCourseIdFromFileName(String name)
	{
		return name.split("-id-")[0];
	}
	/**
	 * Same scan as getDownloadedCourses, but over .tmp files, which this class treats as downloads
	 * still in progress.
	 */
	ArrayList getDownloadingCourses()
	{
		ArrayList courses = new ArrayList();
		try
		{
			File[] subFiles = FileUtil.listChildFiles(new File(FileUtil.sdcardRoot + FileUtil.downloadDir));
			for(File subFile : subFiles)
			{
				if(subFile.getName().equals(className))
				{
					File[] vedioFiles = FileUtil.listFilesWithExtension(subFile, "tmp");
					for(File vedioFile : vedioFiles)
					{
						String id = getCourseIdFromFileName(vedioFile.getName());
						Course course = CommonUtils.parseCourse(FileUtil.readFile(subFile.getAbsolutePath() + File.separator + id + ".info"));
						course.filePath = vedioFile.getAbsolutePath();
						courses.add(course);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return courses;
	}
	@Override
	public void onBackPressed() {
		CommonUtils.showExitDialog(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Reload repeats the start from onCreate: a new load thread, with only the loading
			// pane visible.
			case R.id.reloadBtn:
				new CourseListLoadThread(this, classId).start();
				loadingLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				break;
			case R.id.downSelectBtn:
				selectedCourses = new ArrayList(); // only this selection is queued
				// checkedStates is looked up by position in courses and unboxed directly, so it
				// needs a Boolean for every index of courses.
				for (int i = 0; i < courses.size(); i++) {
					if (editAdapter.checkedStates.get(Integer.valueOf(i)).booleanValue()) {
						selectedCourses.add(courses.get(i));
						// If CourseActivity is showing one of the selected courses, its download
						// button is relabeled and disabled right away.
						if (CourseActivity.instance != null)
							if(courses.get(i).courseId.equals(((Course)CourseActivity.instance.courses.get(CourseActivity.instance.currentIndex)).courseId))
							{
								CourseActivity.instance.downButton.setText("下载中");
								CourseActivity.instance.downButton.setClickable(false);
							}
					}
				}
				if (selectedCourses.size() > 0) {
					Intent startIntent = new Intent(this, DownloadService.class);
					startIntent.putExtra("downType", "DownSomeType");
					startIntent.putExtra("isFirstDown", true);
					// The selection travels as a parcelable list extra, so every Course in it must
					// be Parcelable.
					startIntent.putParcelableArrayListExtra("downCourses", selectedCourses);
					startService(startIntent);
					Toast.makeText(this, "你选择的课程已经进入下载列表！", Toast.LENGTH_SHORT).show();
					downEditLayout.setVisibility(View.GONE);
					// After queuing, the .tmp files are rescanned and the filter reapplied. The
					// list then returns to normalAdapter and edit mode is left.
					downloadingCourses = getDownloadingCourses();
					filterCourses();
					normalAdapter.setDownloadingCourses(downloadingCourses);
					courseListView.setAdapter(normalAdapter);
					downModeButton.setText(getString(R.string.tab_thirdStr));
					editMode = 0;
				} else {
					Toast.makeText(this, "木有选择视频哦！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.downModeBtn:
				// Edit mode can only be entered in the online view of a bought class. A second
				// press leaves it.
				if (viewMode == 0 && buyFlag.equals("1")) {
					if (editMode == 0) {
						downEditLayout.setVisibility(View.VISIBLE);
						courseListView.setAdapter(editAdapter);
						downModeButton.setText(getString(R.string.cancel));
						editMode = 1;
					} else if (editMode == 1) {
						downEditLayout.setVisibility(View.GONE);
						courseListView.setAdapter(normalAdapter);
						downModeButton.setText(getString(R.string.tab_thirdStr));
						editMode = 0;
					}
				} else {
					Toast.makeText(this, "没有网络或未购买课程，无法下载！",
							Toast.LENGTH_SHORT).show();
				}
				break;
		    default:
		    	break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(positionReceiver);
		unregisterReceiver(refreshReceiver);
	}
	// Copies local file paths onto the fetched courses and collects the ones to show for the current mode and purchase state
	void filterCourses()
	{
		visibleCourses = new ArrayList(); // afresh; a player keeps the list it was given
		for(int i = 0 ,size = courses.size() ;i< size;i++)
		{
			for(int j = 0 ,dsize = downloadedCourses.size();j <dsize;j++)
			{
				if(courses.get(i).courseId.equals(downloadedCourses.get(j).courseId))
				{
					courses.get(i).filePath = downloadedCourses.get(j).filePath;
				}
			}
			// This pass runs after the downloaded pass, so a course matched in both lists keeps
			// the downloading file path.
			for(int j = 0 ,dsize = downloadingCourses.size();j <dsize;j++)
			{
				if(courses.get(i).courseId.equals(downloadingCourses.get(j).courseId))
				{
					courses.get(i).filePath= downloadingCourses.get(j).filePath;
				}
			}
			// Without a purchase, only courses whose freeFlag is "1" are shown. For example, three
			// courses flagged 1, 0, 1 with buyFlag "0" give two visible courses.
			if(viewMode==0 &&buyFlag.equals("0"))
			{
				if(courses.get(i).freeFlag.equals("1"))
				{
					visibleCourses.add(courses.get(i));
				}
			}
			else if(viewMode == 0 && buyFlag.equals("1"))
			{
				visibleCourses.add(courses.get(i));
			}
			else if(viewMode == 1)
			{
				// A course is added once per matching downloaded entry, so duplicate ids in
				// downloadedCourses list it more than once.
				for(int j = 0 ,dsize = downloadedCourses.size();j <dsize;j++)
				{
					if(courses.get(i).courseId.equals(downloadedCourses.get(j).courseId))
					{
						visibleCourses.add(courses.get(i));
					}
				}
			}
		}
	}
}
