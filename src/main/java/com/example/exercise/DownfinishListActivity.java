/*
 * Shows the finished .mp4 lessons of one download folder, whose name and path arrive as the
 * dirName and absolutePath intent extras. onResume reads the folder again and binds a new
 * CourseSimpleAdapter, so files changed while away show up on return. The edit button swaps in a
 * checkable SelectCourseAdapter, as in the downloading list; deleting removes the chosen courses'
 * mp4 files and reloads from the same path. Two receivers registered in onCreate stay active until
 * onDestroy. The back arrow slides MainActivity's child view to its first page and leaves edit
 * mode.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.CourseSimpleAdapter;
import com.example.adapter.SelectCourseAdapter;
import com.example.entity.Course;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownfinishListActivity extends Activity implements
		View.OnClickListener {

	private ListView delfileListView;
	ListView downfileListView;
	CourseSimpleAdapter downFinishAdapter;
	/**
	 * Replaced wholesale in onResume and after a delete, so adapters see the new list only after
	 * setCourses or a new adapter.
	 */
	ArrayList<Course> courses = new ArrayList<Course>();

	/**
	 * 选择所有下载课程的CheckBox
	 */
	private CheckBox allCheckBox;
	/**
	 * 所有编辑下载课程的布局的编辑按钮
	 */
	private Button editButton;
	/**
	 * 编辑删除下载课程的删除按钮
	 */
	private Button delButton;
	private RelativeLayout downfinishEditLayout;
	SelectCourseAdapter editAdapter;
	/**
	 * dirName is only shown as the title; absolutePath is the folder every load scans.
	 */
	String dirName;
	String absolutePath;
	private ImageView reImageButton;
	TextView finishTextView;

	/**
	 * 加载下载的课程列表
	 */
	ArrayList loadCourses(String path) {
		ArrayList courses = new ArrayList();
		try {
			// A null path makes the File constructor throw inside the try, so the outer catch
			// returns an empty list.
			for (File file : FileUtil.listFilesWithExtension(
					new File(path), "mp4")) {
				try {
					// "lesson1-id-42.mp4" reads "lesson1.info" from the same folder; a name
					// without "-id-" reads its full name plus ".info".
					String infoName = file.getName().split("-id-")[0];
					String content = FileUtil.readFile(path
							+ File.separator + infoName + ".info");
					Course course = CommonUtils.parseCourse(content);
					course.filePath = file.getAbsolutePath();
					courses.add(course);
				} catch (Exception e) { // only this file is left out
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courses;
	}

	/**
	 * 将课程的播放路径设为本地文件路径
	 */
	ArrayList<Course> copyCourses(ArrayList<Course> courses) {
		ArrayList<Course> result = new ArrayList<Course>();
		// The result holds the same Course objects, not copies. Setting url here also
		// changes them in the caller's list.
		for (Iterator it = courses.iterator(); it.hasNext();) {
			Course course = (Course) it.next();
			// After this, url and filePath both hold the .mp4's absolute path.
			course.url = course.filePath;
			result.add(course);
		}
		return result;
	}
	FrameLayout videoFrame;
	private DirectoryChangeReceiver localCourseReceiver ;
	private LocalPositionReceiver localPositionReceiver;
	private void initViews() {
		// The video frame lives in MainActivity's layout, so MainActivity.instance must be set
		// before this activity is created.
		videoFrame = (FrameLayout) MainActivity.instance.findViewById(R.id.videoFrame);
		reImageButton = (ImageView) findViewById(R.id.reImgBtn);
		finishTextView = (TextView) findViewById(R.id.finishTextView);
		allCheckBox = (CheckBox) findViewById(R.id.allCheckBox);
		editButton = (Button) findViewById(R.id.editBtn);
		delButton = (Button) findViewById(R.id.delDownBtn);
		downfinishEditLayout = (RelativeLayout) findViewById(R.id.downfinishEditLayout);
		downfileListView = ((ListView) findViewById(R.id.downfileListView));
		delfileListView = (ListView) findViewById(R.id.delfileListView);
		downfinishEditLayout.setVisibility(View.GONE);
		delfileListView.setVisibility(View.GONE);
		// dirName is read from the intent in onCreate before initViews runs, so the title is
		// already known here.
		finishTextView.setText(dirName);
		reImageButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		allCheckBox.setOnCheckedChangeListener(new FinishedSelectAllListener(this));
		delfileListView.setOnItemClickListener(new CheckItemClickListener(this));
		downfileListView.setOnItemClickListener(new CourseItemClickListener(this));
	}

	@Override
	public void onBackPressed() {
		CommonUtils.showExitDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reImgBtn:
			// Besides sliding back, edit mode is reset so reopening the folder starts on the plain
			// list.
			MainActivity.instance.slidingChildView.slideToFirst();
			downfinishEditLayout.setVisibility(View.GONE);
			editButton.setText("编辑");
			downfileListView.setVisibility(View.VISIBLE);
			delfileListView.setVisibility(View.GONE);
			break;
		case R.id.editBtn:
			// The mode is chosen by the button label, so these literals must match the setText
			// calls exactly.
			if (editButton.getText().equals("编辑")) {
				downfinishEditLayout.setVisibility(View.VISIBLE);
				editButton.setText("取消");
				downfileListView.setVisibility(View.GONE);
				editAdapter = new SelectCourseAdapter(courses, null, null,this);
				delfileListView.setAdapter(editAdapter);
				delfileListView.setVisibility(View.VISIBLE);
			} else if (editButton.getText().equals("取消")) {
				downfinishEditLayout.setVisibility(View.GONE);
				editButton.setText("编辑");
				downfileListView.setVisibility(View.VISIBLE);
				delfileListView.setVisibility(View.GONE);
			}
			break;
		case R.id.delDownBtn:
			// Each index below courses.size() needs an entry in the edit adapter's checkedStates
			// before it is unboxed. Only .mp4 files are deleted here.
			for (int i = 0; i < courses.size(); i++) {
				// Each index below courses.size() needs an entry in checkedStates before it is
				// unboxed; editAdapter is created only in edit mode.
				boolean value = editAdapter.checkedStates
						.get(i);
				if (value) {
					CommonUtils.deleteCourseFiles(this, 
							courses.get(i), "mp4");
				}
			}
			// Reloading leaves only the .mp4 files that survived, and both adapters are pointed at
			// the new list.
			courses = loadCourses(absolutePath);
			editAdapter.setCourses(courses);
			downFinishAdapter.setCourses(courses);
			// Every new position is reset to unchecked, so selections from old positions do not
			// move onto different courses.
			for (int i = 0; i < courses.size(); i++) {
				editAdapter.checkedStates.put(i, false);
			}
			downFinishAdapter.notifyDataSetChanged();
			editAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_finish_list_activity);
		localCourseReceiver = new DirectoryChangeReceiver(this,this);
		localPositionReceiver = new LocalPositionReceiver(this,this);
		// These action strings are matched exactly, spelling included, against what the senders
		// broadcast.
		localCourseReceiver.registerAction("receiverLoaclCourse");
		localPositionReceiver.registerAction("receiverLocalPosition");
		Intent intent = getIntent();
		// Read before initViews, which puts dirName into the title view.
		dirName = intent.getStringExtra("dirName");
		absolutePath = intent.getStringExtra("absolutePath");
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(localCourseReceiver);
		unregisterReceiver(localPositionReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		courses = loadCourses(absolutePath);
		downFinishAdapter = new CourseSimpleAdapter(this,
					courses, -1);
		downfileListView.setAdapter(downFinishAdapter);
	}
}
