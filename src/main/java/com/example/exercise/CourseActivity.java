/*
 * Plays a list of course videos passed in the launching intent and shows the selected course's
 * name and details, with playback, seeking, volume and full-screen handled through a
 * VideoPlayerController. initViews reads the intent extras, picks the starting course by id, and
 * builds the controller and the list adapter; it also wires the buttons to onClick and the surface
 * and seek bars to helper listeners. currentIndex is the shared cursor: previous and next move it,
 * update the adapter selection and the download button, broadcast the new position, and then call
 * showCourse. Full-screen switching resizes layouts held by MainActivity.instance, so that
 * activity must already be set. The static instance field points at this activity from onCreate
 * until onDestroy.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.CourseListAdapter;
import com.example.entity.Course;
import com.example.service.DownloadService;
import com.example.util.CommonUtils;

import java.util.ArrayList;

public class CourseActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so other classes reach the running activity
	 * through it only while it is alive.
	 */
	public static CourseActivity instance = null;
	private SurfaceView minVideoView;
	private CourseDataReceiver receiver;
	private TextView courseNameView;
	private TextView courseDetailsView;
	TextView timerView;
	PopupWindow popupWindow;
	private View popupView;
	private ListView popupList;
	private LinearLayout loadingLayout;
	private LinearLayout playLayout;
	private LinearLayout detailsLayout;
	private ImageButton lastButton;
	ImageButton playButton;
	private ImageButton nextButton;
	private ImageButton screenButton;
	ImageButton voiceButton;
	private ImageButton listButton;
	public Button downButton;
	public Button exerciseButton;
	public Button questionButton;

	/**
	 * Raw list of Course items read from the "courses" intent extra, so every read casts to
	 * Course.
	 */
	public ArrayList courses;
	/**
	 * Position of the playing course in courses, kept within 0..size-1 because the previous and
	 * next buttons do nothing at either end.
	 */
	public int currentIndex;
	SeekBar voiceSeekBar;
	private SeekBar videoSeekBar;
	CourseListAdapter adapter;
	public VideoPlayerController playerController;

	int pinchDistance = 0;

	/**
	 * Defaults that initViews overwrites from the intent; getStringExtra yields null when "buyTF"
	 * is absent. Both values are passed only to the adapter.
	 */
	int netType = 0;
	String buyFlag = "0";

	String className = "";
	String courseId = "";
	String classId = "";

	/**
	 * Created during field initialisation and handed to the VideoPlayerController in initViews.
	 */
	Handler handler = new CourseHandler(this);

	/**
	 * Euclidean distance truncated to an int; for example, (0,0) to (3,4) gives sqrt(9+16) = 5.
	 */
	int distance(float x1, float y1, float x2, float y2) {
		return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Returns the index of the last course whose courseId equals courseid, and 0 when none matches, so an
	 * unknown id opens the first course.
	 */
	int indexOfCourse(String courseid) {

		int index = 0;
		for (int i = 0; i < courses.size(); i++) {
			Course course = (Course) courses.get(i);
			// A null courseid never matches, so the result is 0; each course's own courseId must
			// be non-null or equals throws.
			if (course.courseId.equals(courseid))
				index = i;
		}

		return index;

	}

	// Prefers the downloaded local mp4 file, otherwise the online address
	private String videoUrl(int position) {
		// The path must end in ".mp4"; a filePath that is null or still a download's ".tmp" falls
		// back to url.
		if (((Course) courses.get(position)).filePath != null
				&& ((Course) courses.get(position)).filePath.endsWith(".mp4")) {
			return ((Course) courses.get(position)).filePath;
		} else {
			return ((Course) courses.get(position)).url;
		}
	}

	private void initViews() {
		courseNameView = (TextView) findViewById(R.id.courseNameTextView);
		courseDetailsView = (TextView) findViewById(R.id.courseDetailsTextView);
		timerView = (TextView) findViewById(R.id.timerTextView);

		loadingLayout = (LinearLayout) findViewById(R.id.videoLoadingLayout);
		playLayout = (LinearLayout) findViewById(R.id.videoPlayLayout);
		detailsLayout = (LinearLayout) findViewById(R.id.detailsLayout);

		lastButton = (ImageButton) findViewById(R.id.player_lastBtn);
		playButton = (ImageButton) findViewById(R.id.player_playBtn);
		nextButton = (ImageButton) findViewById(R.id.player_nextBtn);
		screenButton = (ImageButton) findViewById(R.id.changeScreenImgBtn);
		voiceButton = (ImageButton) findViewById(R.id.voiceImgBtn);
		listButton = (ImageButton) findViewById(R.id.listImgBtn);
		listButton.setVisibility(View.GONE);

		downButton = (Button) findViewById(R.id.downThisBtn);
		exerciseButton = (Button) findViewById(R.id.exerciseBtn);
		questionButton = (Button) findViewById(R.id.qusetionBtn);

		voiceSeekBar = (SeekBar) findViewById(R.id.voiceSeekBar);
		videoSeekBar = (SeekBar) findViewById(R.id.videoSeekBar);

		minVideoView = (SurfaceView) findViewById(R.id.minVideoSurfaceView);

		listButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		screenButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		exerciseButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);

		// 课程id、网络状态、

		Intent intent = getIntent();
		// The list must be present and non-empty, because courses.get(currentIndex) below would
		// fail otherwise.
		courses = intent.getParcelableArrayListExtra("courses");
		courseId = intent.getStringExtra("courseid");
		netType = intent.getIntExtra("netType", 0);
		buyFlag = intent.getStringExtra("buyTF");
		className = intent.getStringExtra("className");
		classId = intent.getStringExtra("classId");
		currentIndex = indexOfCourse(courseId);

		// Newlines become <br/> because Html.fromHtml treats plain newlines as whitespace.
		String description = ((Course) courses.get(currentIndex)).remark.replace(
				"\n", "<br/>");

		String details;
		// Teacher label and name, then the lesson count, which is the size of the whole list
		// rather than a per-course value, then the description, all rendered as HTML.
		details = "教师："
				+ ((Course) courses.get(currentIndex)).teacher
				+ "<br/>"
				+ "课时："
				+ courses.size()
				+ "<br/>"
				+ ""
				+ description;
		courseNameView.setText(((Course) courses.get(currentIndex)).courseName);
		courseDetailsView.setText(Html.fromHtml(details));

		// The controller starts on the current course's address, which is the local mp4 when one
		// is downloaded.
		playerController = new VideoPlayerController(this, minVideoView,
				loadingLayout, voiceSeekBar, videoSeekBar, voiceButton,
				playButton, handler, videoUrl(currentIndex));
		// The adapter marks currentIndex as selected and is shown only in the full-screen popup
		// list.
		adapter = new CourseListAdapter(this, courses, null, null,
				currentIndex, netType, buyFlag);

		updateDownButton();

		minVideoView.setOnTouchListener(new CourseZoomTouchListener(this));
		videoSeekBar
				.setOnSeekBarChangeListener(new CourseSeekBarListener(this));

		voiceSeekBar
				.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
	}

	// flag: 1 = width only, 2 = height only, 3 = both
	private void resizeLayout(LinearLayout layout, int width, int height,
			int flag) {
		// The cast assumes the layout sits in a LinearLayout. Any flag other than 1, 2 or 3
		// reapplies the params unchanged; for example, flag 2 with height 64 changes only the
		// height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		if (flag == 2) {
			params.height = height;
		} else if (flag == 1) {
			params.width = width;

		} else if (flag == 3) {
			params.height = height;
			params.width = width;

		}

		layout.setLayoutParams(params);
	}

	/**
	 * Built lazily on the first list-button press in full screen. It is a quarter of the display
	 * width, e.g. 320 on a 1280-wide display, and 20 pixels shorter than the video surface.
	 */
	private void initPopup() {
		popupView = LayoutInflater.from(this)
				.inflate(R.layout.popup_list, null);
		popupList = (ListView) popupView.findViewById(R.id.popuplistLayout);
		popupList.setAdapter(adapter);
		popupList.setOnItemClickListener(new PopupCourseClickListener(this));
		popupList.setFocusable(true);
		popupList.setFocusableInTouchMode(true);
		Display display = getWindowManager().getDefaultDisplay();

		popupWindow = new PopupWindow(popupView, display.getWidth() / 4,
				minVideoView.getHeight() - 20);
		popupList.setItemsCanFocus(false);
		popupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	/**
	 * Refreshes the text and starts playing the course at index without touching currentIndex, so
	 * callers must set currentIndex and the adapter selection first.
	 */
	final void showCourse(int index) {
		courseNameView.setText(((Course) courses.get(index)).courseName);

		String description = ((Course) courses.get(index)).remark.replace("\n",
				"<br/>");
		String details;

		details = "教师："
				+ ((Course) courses.get(index)).teacher
				+ "<br/>"
				+ "课时："
				+ courses.size()
				+ "<br/>"
				+ ""
				+ description;

		courseDetailsView.setText(Html.fromHtml(details));
		loadingLayout.setVisibility(View.VISIBLE);
		// The controller is given the new address before playUrl is called with the same address.
		playerController.setUrl(videoUrl(index));
		playerController.playUrl(videoUrl(index));
	}

	private void showPopup() {
		// Acts only once the window has been built and while it is hidden. It anchors at the left
		// edge of the video surface, 5 pixels up.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable());
			popupWindow.update();
			popupWindow.showAtLocation(minVideoView, Gravity.LEFT, 0, -5);
		}
	}

	private void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Timer text is the current time text, " / ", then the duration text. It stays unchanged until
	 * the controller exists.
	 */
	final void updateTimer() {
		if (playerController != null) {
			timerView.setText(new StringBuilder(String.valueOf(playerController
					.getCurrentTimeText())).append(" / ")
					.append(playerController.getDurationText()).toString());
		}
	}

	/**
	 * The current playerController.fullScreen value picks the direction, and the flag is flipped
	 * before adjustSurfaceSize is called.
	 */
	final void toggleScreen() {
		Display display = getWindowManager().getDefaultDisplay();

		if (playerController.fullScreen) {

			listButton.setVisibility(View.GONE);

			// When leaving full screen, the top bar gets 64 pixels of height and the sliding menu
			// gets 11/35 of the display width; on a 1280-wide display that is 14080/35 = 402.
			resizeLayout(MainActivity.instance.topLayout, 0, 64, 2);

			resizeLayout(MainActivity.instance.slidingLayout, display.getWidth()
					* 11 / 35, 0, 1);

			MainActivity.instance.slidingLayout.setVisibility(View.VISIBLE);

			// The play area gets 24/35 of the width (877 at 1280 wide) and a height of 508, and
			// the video layout's weight is set to the same pixel number.
			resizeLayout(playLayout, display.getWidth() * 24 / 35, 508, 3);

			LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) MainActivity.instance.videoLayout
					.getLayoutParams();
			videoParams.weight = display.getWidth() * 24 / 35;

			MainActivity.instance.videoLayout.setLayoutParams(videoParams);

			// Details take the display height minus 580, e.g. 720 - 580 = 140.
			resizeLayout(detailsLayout, 100, display.getHeight() - 580, 2);

			playerController.fullScreen = false;
			playerController.adjustSurfaceSize();

			screenButton.setImageResource(R.drawable.player_bottom_enlarge);
		} else {

			listButton.setVisibility(View.VISIBLE);

			// When entering full screen, the top bar and sliding menu collapse to zero and the
			// menu is hidden and scrolled back to 0,0. The play area then fills the display, and
			// the details shrink to zero height.
			resizeLayout(MainActivity.instance.topLayout, 0, 0, 2);

			resizeLayout(MainActivity.instance.slidingLayout, 0, 0, 1);

			MainActivity.instance.slidingLayout.setVisibility(View.GONE);

			MainActivity.instance.slidingView.scrollTo(0, 0);

			resizeLayout(playLayout, display.getWidth(), display.getHeight(), 3);

			LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) MainActivity.instance.videoLayout
					.getLayoutParams();
			videoParams.weight = display.getWidth();

			MainActivity.instance.videoLayout.setLayoutParams(videoParams);

			resizeLayout(detailsLayout, 0, 0, 2);

			playerController.fullScreen = true;
			playerController.adjustSurfaceSize();

			screenButton.setImageResource(R.drawable.player_bottom_shrink);
		}
	}

	final void updateDownButton() {
		// A null filePath means not downloaded, so the button offers a download and stays
		// clickable.
		if (((Course) courses.get(currentIndex)).filePath == null) {
			downButton.setText("下载");
			downButton.setClickable(true);

		} else if (((Course) courses.get(currentIndex)).filePath != null) {

			// "tmp" is tested before "mp4", so a path with both shows the in-progress state. A
			// non-null path with neither leaves the button unchanged.
			if (((Course) courses.get(currentIndex)).filePath.indexOf("tmp") != -1) {

				downButton.setText("下载中");
				downButton.setClickable(false);

			} else if (((Course) courses.get(currentIndex)).filePath.indexOf("mp4") != -1) {
				downButton.setText("已下载");
				downButton.setClickable(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back shows the exit dialog instead of finishing the activity.
		CommonUtils.showExitDialog(this);
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.listImgBtn: {
			// The list button is visible only in full screen, and this check ignores it otherwise.
			// Each press builds the popup if needed and then toggles it.
			if (playerController.fullScreen) {

				if (popupWindow == null) {
					initPopup();
				}

				if (popupWindow.isShowing()) {
					hidePopup();
				} else {
					showPopup();
				}
			}
			break;
		}

		case R.id.qusetionBtn: {
			// Playback pauses before the question screen opens with state "1" and the current
			// lesson's folder name, course id and class id.
			playerController.pause();
			Intent intent = new Intent(this, MyQusetionClick.class);

			intent.putExtra("state", "1");
			// The lesson playing now, as the exercise button sends it.
			intent.putExtra("className", ((Course) courses.get(currentIndex)).folderName);
			intent.putExtra("courseid", ((Course) courses.get(currentIndex)).courseId);
			intent.putExtra("classId", ((Course) courses.get(currentIndex)).classId);

			startActivity(intent);
			break;
		}
		case R.id.exerciseBtn: {

			// The play icon is reset to match the paused state, and then MainActivity opens the
			// exercise for the current lesson.
			playerController.pause();

			playButton.setImageResource(R.drawable.player_bottom_play);

			MainActivity.instance.openExercise(
					((Course) courses.get(currentIndex)).classId,
					((Course) courses.get(currentIndex)).courseId,
					((Course) courses.get(currentIndex)).folderName);

			break;
		}
		case R.id.downThisBtn: {
			// The download service is started with a one-element list holding only the current
			// course, flagged as a first download.
			ArrayList<Course> tempCourses = new ArrayList<Course>();
			tempCourses.add((Course) courses.get(currentIndex));
			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("downType", "DownSomeType");
			intent.putExtra("isFirstDown", true);
			intent.putParcelableArrayListExtra("downCourses", tempCourses);
			this.startService(intent);

			Toast.makeText(this, "课程已经进入下载列表！", Toast.LENGTH_SHORT).show();

			// After the download starts, listeners get a "receiverPosition" broadcast with the
			// course and class ids and an "updateListAction" broadcast to refresh lists.
			Intent intent2 = new Intent();
			intent2.putExtra("courseid", ((Course) courses.get(currentIndex)).courseId);

			intent2.putExtra("classId",
					((Course) courses.get(currentIndex)).classId);
			intent2.setAction("receiverPosition");
			CourseActivity.this.sendBroadcast(intent2);

			Intent intent3 = new Intent();
			intent3.setAction("updateListAction");
			CourseActivity.this.sendBroadcast(intent3);

			// Marked as in progress at once, without waiting for filePath to change.
			downButton.setClickable(false);
			downButton.setText("下载中");
			break;
		}
		case R.id.player_lastBtn: {
			// At the first course the press does nothing; there is no wrap-around to the end.
			if (currentIndex == 0) {
			} else {
				currentIndex--;
				adapter.setSelectedPosition(currentIndex);
				adapter.notifyDataSetChanged();

				updateDownButton();

				// A url containing "http" is announced by course id, anything else by list
				// position, each under its own action.
				if (((Course) courses.get(currentIndex)).url.indexOf("http") != -1) {

					Intent intent = new Intent();
					intent.putExtra("courseid",
							((Course) courses.get(currentIndex)).courseId);
					intent.putExtra("classId",
							((Course) courses.get(currentIndex)).classId);
					intent.setAction("receiverPosition");
					CourseActivity.this.sendBroadcast(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("position", currentIndex);
					intent.putExtra("classId",
							((Course) courses.get(currentIndex)).classId);
					intent.setAction("receiverLocalPosition");
					CourseActivity.this.sendBroadcast(intent);
				}

				showCourse(currentIndex);
			}
			break;
		}
		case R.id.player_playBtn: {
			// The icon shows the state after the toggle: play while paused, suspend while playing.
			if (playerController != null) {
				if (playerController.isPlaying()) {
					playerController.pause();
					playButton.setImageResource(R.drawable.player_bottom_play);
				} else {
					playerController.play();
					playButton
							.setImageResource(R.drawable.player_bottom_suspend);
				}

			} else {
				Toast.makeText(this, "检测不到视频!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.player_nextBtn: {
			// At the last course the press does nothing.
			if (currentIndex == courses.size() - 1) {
			} else {

				currentIndex++;
				adapter.setSelectedPosition(currentIndex);
				adapter.notifyDataSetChanged();

				updateDownButton();
				// The announcement follows the same rule as the previous button: a url containing
				// "http" goes out by course id, anything else by position.
				if (((Course) courses.get(currentIndex)).url.indexOf("http") != -1) {

					Intent intent = new Intent();
					intent.putExtra("courseid",
							((Course) courses.get(currentIndex)).courseId);
					intent.putExtra("classId",
							((Course) courses.get(currentIndex)).classId);
					intent.setAction("receiverPosition");
					CourseActivity.this.sendBroadcast(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("position", currentIndex);
					intent.putExtra("classId",
							((Course) courses.get(currentIndex)).classId);
					intent.setAction("receiverLocalPosition");
					CourseActivity.this.sendBroadcast(intent);
				}

				showCourse(currentIndex);
			}
			break;
		}
		case R.id.changeScreenImgBtn: {

			// The popup is hidden after every screen switch, so it never stays open outside full
			// screen.
			toggleScreen();
			hidePopup();
			break;
		}
		case R.id.voiceImgBtn: {
			// Muting zeroes the volume bar and shows the quiet icon. Unmuting leaves the bar for
			// the controller to restore through updateVolumeBar.
			if (playerController.isMuted()) {
				playerController.setMuted(false);
				playerController.updateVolumeBar();
			} else {
				playerController.setMuted(true);
				voiceSeekBar.setProgress(0);
				voiceButton
						.setImageResource(R.drawable.player_bottom_sound_quiet1);
			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		// The instance is set and the "receiverCourse" action registered before initViews builds
		// the views and the controller.
		instance = this;
		receiver = new CourseDataReceiver(this, this);
		receiver.registerAction("receiverCourse");

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown unregisters the receiver, cancels the controller's timer, releases the player
		// and finally clears instance.
		unregisterReceiver(receiver);
		playerController.timer.cancel();
		playerController.release();
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("videoPlayer", "...is pause...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("videoPlayer", "......onResume......");
		// Playback starts on every resume when it is not already running. This includes the first
		// resume after onCreate and a resume after the user paused by hand, since onPause only
		// logs.
		if (!playerController.isPlaying()) {
			playerController.play();
		}
	}
}
