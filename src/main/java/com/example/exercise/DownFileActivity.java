/*
 * Lists the courses whose downloads are still in progress, read back from .tmp files under the
 * download folder, and also the folders that already hold finished .mp4 lessons. Each onResume
 * clears the list, shows the loading layout and runs LoadCoursesRunnable. Five broadcast receivers
 * set up in onCreate feed progress, state and list changes into the views while the activity
 * lives, and onDestroy tears them down. The edit button swaps the plain list for a checkable one
 * backed by a SelectCourseAdapter. Its checkedStates pick which .tmp files are deleted, after
 * which the list is reloaded from disk and a receiverNeedState broadcast asks for states again.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.DownloadDirAdapter;
import com.example.adapter.DownloadingAdapter;
import com.example.adapter.SelectCourseAdapter;
import com.example.entity.Course;
import com.example.entity.ItemInfo;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;
import com.example.view.SlidingChildView;
import com.example.view.SlidingView;

import java.io.File;
import java.util.ArrayList;

/**
 * 正在下载的类
 *
 */
public class DownFileActivity extends Activity implements View.OnClickListener {

	//存放当前正在下载的Course对象的list
	ArrayList<Course> courses = new ArrayList<Course>();
	ArrayList dirList = new ArrayList();
	
	ListView fileListView;//正在下载课程的ListView
	/**
	 * Null until edit mode is first entered, when onClick builds it over the current courses list;
	 * the delete branch reads its checkedStates.
	 */
	SelectCourseAdapter editAdapter;
	ListView editListView;
	ListView fileDirListView;
	
	/**
	 * 选择全部课程的checkbox
	 */
	private CheckBox allCheckBox;
	/**
	 * 编辑的按钮
	 */
	Button editDownBtn;
	/**
	 * 删除下载记录的按钮
	 */
	private Button delDownBtn;
	/**
	 * 下载记录的底部菜单布局
	 */
	RelativeLayout downingEditLayout;
	private RadioGroup radioGroup;
	DownloadingAdapter courseAdapter;
	DownloadDirAdapter dirAdapter;
	LinearLayout noDownDataLayout;
	LinearLayout loadingLayout;
	private TextView loadTextView;

	/**
	 * 加载课程的handler
	 */
	Handler handler = new DownCoursesHandler(this);
	/**
	 * Each receiver below is built with this activity in onCreate and given one action there, and
	 * each must be unregistered in onDestroy; adding a receiver needs both steps.
	 */
	private DownFileProgressReceiver progressReceiver;
	private CourseRemovedReceiver downFinishReceiver;
	//获得下载课程受到的广播
	private CourseStateReceiver sendStateReceiver;
	private DownStateReceiver oneStateReceiver;
	private DownFileListReceiver updateListReceiver;
	SlidingView slidingView;
	SlidingChildView slidingChildView;

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// The sliding views are looked up in MainActivity's layout, not this one, so
		// MainActivity.instance must already be set when this activity is created.
		slidingView = (SlidingView) MainActivity.instance.findViewById(R.id.slidingView);
		slidingChildView = (SlidingChildView) slidingView.findViewById(R.id.slidingChildView);
		loadTextView = (TextView) findViewById(R.id.load_textView);
		fileListView = ((ListView) findViewById(R.id.fileListView));
		fileDirListView = ((ListView) findViewById(R.id.fileDirListView));
		editListView = ((ListView) findViewById(R.id.editListView));
		editListView.setVisibility(View.GONE); //不显示这个视图
		allCheckBox = (CheckBox) findViewById(R.id.allCheckBox);
		editDownBtn = ((Button) findViewById(R.id.editDownBtn));
		delDownBtn = ((Button) findViewById(R.id.delDownBtn));
		downingEditLayout = ((RelativeLayout) findViewById(R.id.downingEditLayout));
		//没有下载数据时显示的布局
		noDownDataLayout = ((LinearLayout) findViewById(R.id.no_downdataLayout));
		loadingLayout = ((LinearLayout) findViewById(R.id.loadingLayout));
		downingEditLayout.setVisibility(View.GONE); //对编辑的进行隐藏
		radioGroup = (RadioGroup) findViewById(R.id.downfileRadioGroup);
		loadTextView.setTextSize(18);
		loadTextView.setText("正在加载下载数据...");
		editDownBtn.setOnClickListener(this);
		delDownBtn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new DownTabCheckListener(this));
		allCheckBox.setOnCheckedChangeListener(new SelectAllListener(this));
		editListView.setOnItemClickListener(new ItemToggleListener(this));
		fileDirListView
				.setOnItemClickListener(new FinishedItemClickListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// Back opens the shared exit dialog instead of finishing only this activity.
		CommonUtils.showExitDialog(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delDownBtn:
			if (courses != null) {
				for (int i = 0; i < courses.size(); i++) {
					// The edit adapter's checkedStates is keyed by
					// list position. Every index below courses.size() needs an entry, because the
					// value is unboxed.
					boolean value = editAdapter.checkedStates
							.get(i);
					if (value) {
						// The tmp extension matches the partial files this list was built from.
						CommonUtils.deleteCourseFiles(this, 
								courses.get(i), "tmp");
					}
				}
				// Reloading from disk makes the list show only the .tmp files that survived the
				// deletion. Every new position is then reset to unchecked so selections from the
				// old positions do not carry over. The rows read back have no state, so the service
				// is asked for the states again, as after a load.
				courses = loadDownloadingCourses();
				for (int i = 0; i < courses.size(); i++) {
					editAdapter.checkedStates.put(i, false);
				}
				editAdapter.setCourses(courses);
				courseAdapter.setCourses(courses);
				editAdapter.notifyDataSetChanged();
				courseAdapter.notifyDataSetChanged();
				sendBroadcast(new Intent("receiverNeedState"));
			}else {
				Toast.makeText(this, "没有选择文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.editDownBtn:
			// The mode is chosen by comparing the button's label, so the literals here and in the
			// setText calls must stay identical or neither branch runs.
			if (editDownBtn.getText().equals("编辑")) {
				downingEditLayout.setVisibility(View.VISIBLE);
				editDownBtn.setText("取消");
				fileListView.setVisibility(View.GONE);
				// A new adapter is built on every entry into edit mode, over whatever courses
				// holds at that moment.
				editAdapter = new SelectCourseAdapter(courses, null, null,this);
				editListView.setAdapter(editAdapter);
				editListView.setVisibility(View.VISIBLE);
			}else if (editDownBtn.getText().equals("取消")) {
				downingEditLayout.setVisibility(View.GONE);
				editDownBtn.setText("编辑");
				editListView.setVisibility(View.GONE);
				fileListView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DownFileActivity", "create");
		setContentView(R.layout.downfile_activity);
		progressReceiver = new DownFileProgressReceiver(this,this);
		downFinishReceiver = new CourseRemovedReceiver(this,this);
		sendStateReceiver = new CourseStateReceiver(this,this);
		oneStateReceiver = new DownStateReceiver(this,this);
		updateListReceiver = new DownFileListReceiver(this,this);
		// Each action string must match, character for character, the one the sender broadcasts,
		// or the receiver never fires.
		progressReceiver.registerAction("receiverUpdateProgress");
		downFinishReceiver.registerAction("receiverDownfinish");
		sendStateReceiver.registerAction("receiverSendState");
		oneStateReceiver.registerAction("receiverUpdateOneState");
		updateListReceiver.registerAction("updateListAction");
		// Views are looked up only after setContentView has inflated the layout; earlier,
		// findViewById would return null.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DownFileActivity", "i am destroy.......");
		// Unregistered in the same set as registered in onCreate, so returning to the screen does
		// not stack duplicate receivers.
		unregisterReceiver(progressReceiver);
		unregisterReceiver(downFinishReceiver);
		unregisterReceiver(sendStateReceiver);
		unregisterReceiver(oneStateReceiver);
		unregisterReceiver(updateListReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("DownFileActivity", "i am pause.............");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("DownFileActivity", "i am restart         .......");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The old list is dropped, and every content view is hidden behind the loading layout
		// until the loader decides what to show.
		courses.clear();
		fileListView.setVisibility(View.GONE);
		fileDirListView.setVisibility(View.GONE);
		noDownDataLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// run() is called directly, so the load executes on this thread before onResume returns,
		// not on a new thread.
		new LoadCoursesRunnable(this).run();
		Log.d("DownFileActivity", "i am resume.......      ...");
	}

	/**
	 * 加载正在下载的课程列表
	 */
	final ArrayList loadDownloadingCourses() {
		ArrayList courses = new ArrayList();
		try {
			// Only direct children of the download folder are scanned, one level deep. If listing
			// throws, the outer catch ends the scan and returns whatever was collected so far,
			// possibly an empty list.
			for (File dirFile : FileUtil.listChildFiles(new File(FileUtil.sdcardRoot+FileUtil.downloadDir))) {
				if (!dirFile.isDirectory())
					continue; // a plain file holds no lessons
				for (File file : FileUtil.listFilesWithExtension(dirFile, "tmp")) {
					try {
						// The info file name is the part before "-id-": "lesson1-id-42.tmp" reads
						// "lesson1.info" from the same folder, while a name without "-id-" such as
						// "x.tmp" reads "x.tmp.info".
						String infoName = file.getName().split("-id-")[0];
						String content = FileUtil.readFile(dirFile.getAbsolutePath()
								+ File.separator + infoName + ".info");
						Course course = CommonUtils.parseCourse(content);
						// filePath points at the partial file, which is what the delete branch and
						// adapters later act on.
						course.filePath = file.getAbsolutePath();
						courses.add(course);
					} catch (Exception e) { // only this file is left out
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courses;
	}

	/**
	 * 加载含有已下载视频的目录列表
	 */
	final ArrayList loadDownloadDirs() {
		ArrayList dirs = new ArrayList();
		try {
			for (File dirFile : FileUtil.listChildFiles(new File(FileUtil.sdcardRoot+FileUtil.downloadDir))) {
				if (!dirFile.isDirectory())
					continue; // a plain file holds no lessons
				ItemInfo item = new ItemInfo();
				// A folder with three .mp4 files yields an item whose length is 3.
				File[] files = FileUtil.listFilesWithExtension(dirFile, "mp4");
				item.label = dirFile.getName();
				item.path = dirFile.getAbsolutePath();
				item.length = files.length;
				// Folders holding only partial .tmp files, or nothing, are left out of the
				// finished list.
				if (files.length > 0) {
				dirs.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirs;
	}
}
