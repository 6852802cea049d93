/*
 * Hosting ActivityGroup for the app's main screen. onCreate binds the tab bar, side menu and login
 * widgets, registers a connectivity receiver, starts auto login when a saved "u" preference exists
 * and may run a use-status check. Other screens reach it through the static instance to open
 * login, exercise, question, response and detail screens via Intents, or to swap child activities
 * into contentFrame and slidingChildView. It also pauses and resumes the video held by
 * CourseActivity.instance, remembering in videoPaused whether it did the pausing.
 */
package com.example.exercise;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.util.CommonUtils;
import com.example.view.SlidingChildView;
import com.example.view.SlidingView;

import java.util.List;

//主界面
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * Set in onCreate and not cleared here, so it refers to the most recently created
	 * MainActivity, and is null before the first onCreate.
	 */
	public static MainActivity instance;
	public static FrameLayout contentFrame;
	public static RadioGroup menuGroup;
	public static RadioButton firstRadioButton;
	public static RadioButton fivethRadioButton;

	SharedPreferences userPrefs;
	SharedPreferences settingPrefs;
	Handler loginHandler = new MainLoginHandler(this);
	Handler errorHandler = new MainMessageHandler(this);
	CheckBox setCheckBox;
	LinearLayout loginPartLayout1;
	LinearLayout loginPartLayout2;
	ImageView userIconImage;
	TextView userNickNameText;
	TextView userRoleText;
	LinearLayout topLayout;
	LinearLayout slidingLayout;
	LinearLayout videoLayout;
	SlidingView slidingView;
	SlidingChildView slidingChildView;
	PopupWindow settingPopup;
	MainTabChangeListener tabListener;
	NetworkReceiver networkReceiver;
	boolean inHome = true;
	boolean exerciseOpened = false;
	String classId = null;
	String className;
	int exerciseClassId = -1;
	/**
	 * True only while a pause came from pauseCourseVideo, so resumeCourseVideo restarts only video
	 * this class paused.
	 */
	boolean videoPaused = false;
	List itemList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_activity);
		// Two private preference files: userfile, read below under key "u", and settingfile, read
		// under isUse.
		userPrefs = getSharedPreferences("userfile", Context.MODE_PRIVATE);
		settingPrefs = getSharedPreferences("settingfile", Context.MODE_PRIVATE);

		contentFrame = (FrameLayout) findViewById(R.id.contentLayout);
		menuGroup = (RadioGroup) findViewById(R.id.menuGroup);
		firstRadioButton = (RadioButton) findViewById(R.id.firstRadioBtn);
		fivethRadioButton = (RadioButton) findViewById(R.id.fivethRadioBtn);
		setCheckBox = (CheckBox) findViewById(R.id.setCheckBox);
		loginPartLayout1 = (LinearLayout) findViewById(R.id.loginPartLayout1);
		loginPartLayout2 = (LinearLayout) findViewById(R.id.loginPartLayout2);
		userIconImage = (ImageView) findViewById(R.id.userIconImage);
		userNickNameText = (TextView) findViewById(R.id.userNickNameText);
		userRoleText = (TextView) findViewById(R.id.userRoleText);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		slidingLayout = (LinearLayout) findViewById(R.id.slidingLayout);
		videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
		slidingView = (SlidingView) findViewById(R.id.slidingView);
		slidingChildView = (SlidingChildView) slidingView
				.findViewById(R.id.slidingChildView);

		tabListener = new MainTabChangeListener(this);
		menuGroup.setOnCheckedChangeListener(tabListener);
		setCheckBox.setOnClickListener(new MainClickListener(this));
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.questionBtn).setOnClickListener(this);
		findViewById(R.id.logoutBtn).setOnClickListener(this);

		// Registered for connectivity changes here and unregistered in onDestroy, so the two calls
		// must stay paired.
		networkReceiver = new NetworkReceiver(this, this);
		networkReceiver.registerAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// An empty or missing "u" entry skips auto login; otherwise the login thread runs while
		// the UI keeps loading.
		if (!userPrefs.getString("u", "").equals(""))
			new AutoLoginThread(this, this).start();
		// isUse defaults to 1, so the check runs unless the setting was stored as 0.
		if (settingPrefs.getInt("isUse", 1) != 0)
			new UseStatusTask(this).execute("checkup.asp?act=use&apptype=5&appcode=0");
		// Checking the first tab last fires tabListener, attached above, to show the initial page.
		menuGroup.check(R.id.firstRadioBtn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Login and logout share one path; openLogin picks the mode from currentUser.
		case R.id.loginBtn:
		case R.id.logoutBtn:
			openLogin();
			break;
		case R.id.registerBtn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.questionBtn:
			Intent intent = new Intent(this, QusetionActivity.class);
			// The child activity is started inside this group under its class name, and its
			// window's decor view is placed in contentFrame.
			View view = getLocalActivityManager()
					.startActivity(QusetionActivity.class.getName(), intent)
					.getDecorView();
			contentFrame.removeAllViews();
			contentFrame.addView(view);
			contentFrame.setVisibility(View.VISIBLE);
			// The listener is detached while clearing the checked tab so clearCheck does not
			// trigger a tab switch, then attached again.
			menuGroup.setOnCheckedChangeListener(null);
			menuGroup.clearCheck();
			menuGroup.setOnCheckedChangeListener(tabListener);
			// pauseCourseVideo sets videoPaused only if the video was playing, so
			// resumeCourseVideo can restart it later.
			pauseCourseVideo();
			break;
		case R.id.checkUpdateBtn:
			settingPopup.dismiss();
			new VersionCheckTask(this).execute("checkup.asp?act=check&apptype=5&appcode=0");
			break;
		case R.id.suggestionBtn:
			settingPopup.dismiss();
			startActivity(new Intent(this, SuggestionActivity.class));
			break;
		}
	}

	public List getItemList() {
		return itemList;
	}

	public void setItemList(List list) {
		itemList = list;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String id) {
		classId = id;
	}

	public void setClassName(String name) {
		className = name;
	}

	public void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// loginType tells LoginActivity which mode to show: loginIn with no current user, loginOut
		// when one is logged in.
		intent.putExtra("loginType", CommonUtils.currentUser == null ? "loginIn" : "loginOut");
		startActivity(intent);
	}

	public void openExercise(String classId, String courseId, String name) {
		Intent intent = new Intent(this, ExerciseDioLogAct.class);
		intent.putExtra("classid", classId);
		intent.putExtra("courseId", courseId);
		intent.putExtra("classname", name);
		startActivity(intent);
	}

	public void openQuestion(String title, String className, String time, String id,
			String endTime, String headPic, String userId) {
		// Extra keys mix cases, e.g. ClassName here and className in openResponse, so each target
		// screen's keys must be kept exactly as written.
		Intent intent = new Intent(this, MyQusetionWindow.class);
		intent.putExtra("title", title);
		intent.putExtra("ClassName", className);
		intent.putExtra("time", time);
		intent.putExtra("ID", id);
		intent.putExtra("EndTime", endTime);
		intent.putExtra("HeadPic", headPic);
		intent.putExtra("UserID", userId);
		startActivity(intent);
	}

	public void openResponse(String title, String className, String time, String endTime,
			String userName, String position, String id, String userId, String headPic) {
		Intent intent = new Intent(this, MyReponseWindow.class);
		intent.putExtra("title", title);
		intent.putExtra("className", className);
		intent.putExtra("time", time);
		intent.putExtra("endtime", endTime);
		intent.putExtra("uname", userName);
		intent.putExtra("id", id);
		intent.putExtra("UserID", userId);
		intent.putExtra("HeadPic", headPic);
		startActivity(intent);
	}

	public void openDetail(String content, String name, String time, String askId, String id,
			String adName, String headPic, String uuId, String state) {
		Intent intent = new Intent(this, DetailedInformation.class);
		intent.putExtra("content", content);
		intent.putExtra("name", name);
		intent.putExtra("time", time);
		intent.putExtra("askId", askId);
		intent.putExtra("ID", id);
		intent.putExtra("adName", adName);
		intent.putExtra("HeadPic", headPic);
		intent.putExtra("uuID", uuId);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	void showSettingPopup() {
		// Built once on first use and then reused; its buttons route back to onClick, which
		// dismisses the popup first, and focusable true lets it take key events.
		if (settingPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.main_setting_popup, null);
			view.findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
			view.findViewById(R.id.suggestionBtn).setOnClickListener(this);
			settingPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		settingPopup.showAsDropDown(setCheckBox);
	}

	void showCourseList() {
		Intent intent = new Intent(this, CourseListActivity.class);
		intent.putExtra("classId", classId);
		intent.putExtra("className", className);
		View view = getLocalActivityManager()
				.startActivity(CourseListActivity.class.getName(), intent)
				.getDecorView();
		// The view is moved only if it is not already in the container; a view with another parent
		// must be removed first, since addView throws for a view that already has one.
		if (view.getParent() != slidingChildView.container) {
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			// Index 0 puts it first among the container's children.
			slidingChildView.container.addView(view, 0);
		}
	}

	void pauseCourseVideo() {
		CourseActivity course = CourseActivity.instance;
		// Only a playing video is paused, so videoPaused stays false when the user had already
		// paused it.
		if (course != null && course.playerController != null
				&& course.playerController.isPlaying()) {
			course.playerController.pause();
			course.playButton.setImageResource(R.drawable.player_bottom_play);
			videoPaused = true;
		}
	}

	void resumeCourseVideo() {
		CourseActivity course = CourseActivity.instance;
		if (videoPaused && course != null && course.playerController != null) {
			// Cleared before play so a second resume call does nothing.
			videoPaused = false;
			course.playerController.play();
			course.playButton.setImageResource(R.drawable.player_bottom_suspend);
		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes through the exit dialog instead of closing directly.
		CommonUtils.showExitDialog(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
