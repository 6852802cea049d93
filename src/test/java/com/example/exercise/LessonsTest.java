/*
 * Robolectric tests of the home grades, the lesson list and the embedded lesson player, driven by
 * clicks and AppHost.waitFor against the stub server. home launches MainActivity and stores it in
 * main, tapClass opens home when main is still null, openClass waits for the list, and play taps a
 * row and waits for the player embedded in the list's videoFrame. cleanCard empties the download
 * folder before and after every test, because onCard writes lesson files there that turn list
 * labels and offline playback on. Lesson, class and exam ids come from Catalogue.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.entity.Course;
import com.example.stub.Catalogue;
import com.example.stub.CourseActs;
import com.example.stub.Json;
import com.example.stub.StubServer;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Home grades and classes, the lesson list, playing a lesson and the player's controls. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
	/**
	 * CLASS_202 is the class name of class id 202, also its download folder name; VIDEO is the
	 * prefix of every lesson video URL.
	 */
	private static final String CLASS_202 = "二年级上学期数学人教版", VIDEO = "http://courses.example/media/video/";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		cleanCard();
	}

	/**
	 * Also run after each test so lesson files written by one test never label another test's
	 * list.
	 */
	@After
	public void cleanCard() throws Exception {
		File dir = new File(FileUtil.sdcardRoot + FileUtil.downloadDir);
		if (dir.exists())
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	@Test
	public void homeShowsEachGradeWithItsClassesAndATapOpensThatClassOnTab2() throws Exception {
		FirstActivity home = home();
		ViewGroup grades = home.findViewById(R.id.class_listLayout);
		assertEquals(Catalogue.grades.size(), grades.getChildCount());
		for (int g = 0; g < Catalogue.grades.size(); g++) {
			List<String> names = new ArrayList<>();
			for (Catalogue.MyClass c : Catalogue.grades.get(g).classes)
				names.add(c.name);
			assertEquals(Catalogue.grades.get(g).name, text(grades.getChildAt(g), R.id.first_grade_textview));
			assertEquals(names, AppHost.texts(grades.getChildAt(g).findViewById(R.id.first_class_gridView)));
		}

		// Tapping a class makes it current in MainActivity, switches to tab 2, draws the button
		// white and hides the content frame while the lesson list opens for class 102.
		TextView button = AppHost.classButton(home, 0, "数学北师大版");
		button.performClick();
		assertEquals("102", main.getClassId());
		assertEquals("一年级上学期数学北师大版", main.className);
		assertEquals(R.id.secendRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		assertEquals(main.getResources().getColor(R.color.white), button.getCurrentTextColor());
		assertEquals(View.GONE, MainActivity.contentFrame.getVisibility());
		assertTrue(waitFor(() -> CourseListActivity.instance != null && "102".equals(CourseListActivity.instance.classId)));
	}

	/**
	 * Without network and without a cache, home shows its error layout; a server message with S
	 * set to 0 ends in the error layout too.
	 */
	@Test
	public void homeFallsBackToItsCacheOrTheErrorLayoutAndReloadTriesAgain() throws Exception {
		AppHost.network("none");
		FirstActivity home = home(false);
		assertTrue(waitFor(() -> shown(home, R.id.errorlayout)));
		assertEquals("未检测到本地数据！", ShadowToast.getTextOfLatestToast());

		AppHost.network("wifi");
		StubServer.on("/Server/Login.ashx", "GetCourseList", req -> Json.obj("S", "0", "msg", "课程维护中"));
		home.findViewById(R.id.reloadBtn).performClick();
		assertTrue(shown(home, R.id.loadingLayout));
		assertTrue(waitFor(() -> shown(home, R.id.errorlayout)));
		assertEquals("课程维护中", ShadowToast.getTextOfLatestToast());

		// After reset the stub answers normally, so reload fills the content layout and leaves a
		// cached copy for the offline launch below.
		StubServer.reset();
		home.findViewById(R.id.reloadBtn).performClick();
		assertTrue(waitFor(() -> shown(home, R.id.contentLayout)));

		AppHost.network("none");
		// Offline again, a new home is built from that cache, with every grade, and only warns
		// that the network is off.
		FirstActivity again = home(false);
		assertTrue(waitFor(() -> shown(again, R.id.contentLayout)));
		assertEquals(Catalogue.grades.size(), ((ViewGroup) again.findViewById(R.id.class_listLayout)).getChildCount());
		assertEquals("网络未连接！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lessonListShowsTitlesAndMarksLessonsNotBought() throws Exception {
		CourseListActivity list = openClass(0, "语文人教版");
		assertEquals("一年级上学期语文人教版", text(list.getWindow().getDecorView(), R.id.classNameTextView));
		// A label row follows each lesson it marks, so lessons 2 and 3 of class 101 show 未购买 after
		// their titles.
		assertEquals(List.of("拼音 a o e", "拼音 i u ü", "未购买", "识字：天地人", "未购买"), AppHost.texts(list.courseListView));
		assertTrue(StubServer.log().stream()
				.anyMatch(l -> l.contains("courses.example/Server/Login.ashx?Act=GetCourseByMyClassID&MyClassID=101 200")));
	}

	@Test
	public void boughtListLabelsLessonsDownloadedOrDownloadingOnTheCard() throws Exception {
		// Once bought, a finished .mp4 on the card gives 已下载 and a .tmp gives 下载中.
		CourseActs.markBought(101);
		onCard("一年级上学期语文人教版", "1011", "mp4");
		onCard("一年级上学期语文人教版", "1012", "tmp");
		CourseListActivity list = openClass(0, "语文人教版");
		assertEquals(List.of("拼音 a o e", "已下载", "拼音 i u ü", "下载中", "识字：天地人"), AppHost.texts(list.courseListView));
	}

	@Test
	public void lessonListErrorShowsItsMessageAndRetryLoadsAgain() throws Exception {
		StubServer.on("/Server/Login.ashx", "GetCourseByMyClassID", req -> Json.obj("S", "0", "msg", "课程维护中"));
		tapClass(0, "语文人教版");
		assertTrue(waitFor(() -> CourseListActivity.instance != null && shown(CourseListActivity.instance, R.id.errorlayout)));
		assertEquals("课程维护中", ShadowToast.getTextOfLatestToast());

		StubServer.reset();
		CourseListActivity list = CourseListActivity.instance;
		list.findViewById(R.id.reloadBtn).performClick();
		// The error layout clears once the reload brings back the class's three rows.
		assertTrue(waitFor(() -> shown(list, R.id.contentLayout) && list.courseListView.getChildCount() == 3));
	}

	@Test
	public void lessonListFollowsTheClassChosenOnHomeAndReloadsOnRefresh() throws Exception {
		CourseListActivity list = openClass(0, "语文人教版");
		// The list stays open on tab 2 while a class of grade 1 is chosen on home, and it must
		// reload for class 202.
		MainActivity.menuGroup.check(R.id.firstRadioBtn);
		tapClass(1, "数学人教版");
		assertTrue(waitFor(() -> shown(list, R.id.contentLayout) && AppHost.texts(list.courseListView).contains("长度单位")));
		assertEquals(CLASS_202, text(list.getWindow().getDecorView(), R.id.classNameTextView));

		// Only log lines after this index count, so the request the class change made cannot
		// satisfy the refresh check.
		int before = StubServer.log().size();
		list.sendBroadcast(new Intent("refreshAction"));
		assertTrue(waitFor(() -> StubServer.log().subList(before, StubServer.log().size()).stream()
				.anyMatch(l -> l.contains("GetCourseByMyClassID&MyClassID=202")) && shown(list, R.id.contentLayout)));
	}

	@Test
	public void offlineTheCachedListPlaysOnlyDownloadedLessons() throws Exception {
		CourseListActivity list = openClass(0, "语文人教版");
		onCard("一年级上学期语文人教版", "1012", "mp4");
		onCard("一年级上学期语文人教版", "1013", "tmp");
		AppHost.network("none");
		// Losing the network switches the list to viewMode 1, the cached list, labelled from the
		// files on the card.
		assertTrue(waitFor(() -> list.viewMode == 1 && shown(list, R.id.contentLayout)));
		assertEquals(List.of("拼音 a o e", "拼音 i u ü", "已下载", "识字：天地人", "下载中"),
				AppHost.texts(list.courseListView));

		// Only a finished .mp4 plays offline; rows 0 and 2 must each raise the toast again, hence
		// the reset before each tap.
		for (int row : new int[] { 0, 2 }) { // not on the card; still downloading (.tmp)
			ShadowToast.reset();
			tapRow(list, row);
			assertEquals("该视频没有下载！", ShadowToast.getTextOfLatestToast());
		}
		assertNull(CourseActivity.instance);
		CourseActivity player = play(list, 1);
		assertEquals("拼音 i u ü", text(player.getWindow().getDecorView(), R.id.courseNameTextView));
		// Offline the player reads the card file, named lessonId-id-lessonId.mp4 in the class
		// folder.
		assertTrue(plays(player, FileUtil.sdcardRoot + FileUtil.downloadDir + "/一年级上学期语文人教版/1012-id-1012.mp4"));
	}

	@Test
	public void freeLessonPlaysWithTitleTeacherCountDescriptionAndTimer() throws Exception {
		CourseActivity player = play(openClass(1, "数学人教版"), 0);
		View screen = player.getWindow().getDecorView();
		assertEquals("长度单位", text(screen, R.id.courseNameTextView));
		assertEquals("教师：孙老师\n课时：2\n认识厘米和米。", text(screen, R.id.courseDetailsTextView).trim());
		assertTrue(plays(player, "http://courses.example/media/video/2021.mp4"));
		// The timer text has the fixed mm:ss / mm:ss form, so string comparison below orders it
		// the same as time.
		assertTrue(waitFor(() -> text(screen, R.id.timerTextView).matches("00:0[1-9] / 00:10")));
		String first = text(screen, R.id.timerTextView);
		assertTrue(waitFor(() -> text(screen, R.id.timerTextView).compareTo(first) > 0));
	}

	@Test
	public void lessonNotBoughtSaysSoAndDoesNotPlay() throws Exception {
		CourseListActivity list = openClass(1, "数学人教版");
		// Row 1 of class 202 is not bought, so no player is created and the video frame stays
		// empty.
		tapRow(list, 1);
		assertEquals("该视频未购买！", ShadowToast.getTextOfLatestToast());
		assertNull(CourseActivity.instance);
		assertEquals(0, list.videoFrame.getChildCount());
	}

	@Test
	public void playPauseNextPreviousSeekVolumeAndMute() throws Exception {
		CourseListActivity list = openClass(1, "数学人教版");
		CourseActivity player = play(list, 0);
		VideoPlayerController c = player.playerController;
		player.findViewById(R.id.player_playBtn).performClick();
		assertFalse(c.isPlaying());
		player.findViewById(R.id.player_playBtn).performClick();
		assertTrue(c.isPlaying());

		// Next skips the unbought list row: player index 1 is list row 2, 2023.
		player.findViewById(R.id.player_nextBtn).performClick();
		assertTrue(waitFor(() -> c.isPlaying() && plays(player, VIDEO + "2023.mp4")));
		assertEquals("表内乘法", text(player.getWindow().getDecorView(), R.id.courseNameTextView));
		assertTrue(waitFor(() -> highlighted(list) == 2));
		// At the last playable lesson, next leaves currentIndex at 1.
		player.findViewById(R.id.player_nextBtn).performClick();
		assertEquals(1, player.currentIndex);
		player.findViewById(R.id.player_lastBtn).performClick();
		assertTrue(waitFor(() -> highlighted(list) == 0 && plays(player, VIDEO + "2021.mp4")));
		assertTrue(text(player.getWindow().getDecorView(), R.id.courseDetailsTextView).contains("课时：2"));

		SeekBar video = player.findViewById(R.id.videoSeekBar);
		StartExample.seek(video, video.getMax() / 2);
		assertTrue(waitFor(() -> c.getCurrentPosition() >= 5000 && c.isPlaying()));

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = player.findViewById(R.id.voiceSeekBar);
		// The volume bar drives the music stream; muting sets the bar to 0 and unmuting brings
		// back the earlier 3.
		StartExample.seek(volume, 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.voiceImgBtn).performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(0, volume.getProgress());
		player.findViewById(R.id.voiceImgBtn).performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(3, volume.getProgress());
	}

	@Test
	public void fullScreenByButtonOrPinchWithItsLessonPopup() throws Exception {
		CourseActivity player = play(openClass(1, "数学人教版"), 0);
		View list = player.findViewById(R.id.listImgBtn);
		// Full screen hides the sliding layout and collapses the top layout to height 0; the
		// lesson list button opens a popup of the two playable lessons.
		player.findViewById(R.id.changeScreenImgBtn).performClick();
		assertTrue(player.playerController.fullScreen);
		assertEquals(View.GONE, main.slidingLayout.getVisibility());
		assertEquals(0, main.topLayout.getLayoutParams().height);
		list.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView rows = popup.getContentView().findViewById(R.id.popuplistLayout);
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals(1, player.currentIndex); // the lesson that 练习, 提问 and 下载 act on
		assertTrue(waitFor(() -> plays(player, VIDEO + "2023.mp4")));

		// Leaving full screen restores the top layout's height of 64 and hides the list button
		// again.
		player.findViewById(R.id.changeScreenImgBtn).performClick();
		assertFalse(player.playerController.fullScreen);
		assertEquals(View.VISIBLE, main.slidingLayout.getVisibility());
		assertEquals(64, main.topLayout.getLayoutParams().height);
		assertEquals(View.GONE, list.getVisibility());

		View surface = player.findViewById(R.id.minVideoSurfaceView);
		// A pinch out on the small surface enters full screen, a pinch in leaves it.
		StartExample.pinch(surface, true);
		assertTrue(player.playerController.fullScreen);
		StartExample.pinch(surface, false);
		assertFalse(player.playerController.fullScreen);
	}

	@Test
	public void askButtonPausesAndCarriesTheLessonPlaying() throws Exception {
		CourseActivity player = play(openClass(1, "数学人教版"), 0);
		player.findViewById(R.id.player_nextBtn).performClick();
		// The question button starts MyQusetionClick with the current lesson's class and course
		// ids and pauses the video.
		player.findViewById(R.id.qusetionBtn).performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyQusetionClick.class.getName(), ask.getComponent().getClassName());
		assertEquals(List.of("1", "202", "2023", CLASS_202), List.of(ask.getStringExtra("state"),
				ask.getStringExtra("classId"), ask.getStringExtra("courseid"), ask.getStringExtra("className")));
		assertFalse(player.playerController.isPlaying());
	}

	@Test
	public void aPlayingLessonTappedAgainTellsItsClassAndTheClosedPlayerLetsGo() throws Exception {
		CourseListActivity list = openClass(1, "数学人教版");
		// Threads alive before playback are recorded so only the Timer- threads the player starts
		// are watched later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CourseActivity player = play(list, 0);
		// Tapping another row while a lesson plays switches to it and broadcasts receiverCourse
		// with the class id.
		tapRow(list, 2);
		assertTrue(waitFor(() -> plays(player, VIDEO + "2023.mp4")));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "receiverCourse".equals(i.getAction())).collect(Collectors.toList());
		assertEquals("202", sent.get(sent.size() - 1).getStringExtra("classId"));

		// the screen ends (its group ends it): receiver, player and timer go with it
		MediaPlayer media = player.playerController.mediaPlayer;
		List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
		assertFalse(timers.isEmpty());
		// Destroying the embedded activity must clear its instance, end its MediaPlayer,
		// unregister its CourseDataReceiver and stop its timers.
		main.getLocalActivityManager().destroyActivity(CourseActivity.class.getName(), true);
		assertNull(CourseActivity.instance);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.getBroadcastReceiver() instanceof CourseDataReceiver));
		assertTrue(waitFor(() -> timers.stream().noneMatch(Thread::isAlive)));
	}

	private FirstActivity home() throws Exception {
		return home(true);
	}

	/** Starts MainActivity as the splash does; its home tab holds FirstActivity. */
	private FirstActivity home(boolean loaded) throws Exception {
		main = (MainActivity) AppHost.launch(MainActivity.class);
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		// Waits for the content layout only when loaded is true; offline tests check the layout
		// themselves.
		assertTrue(!loaded || waitFor(() -> shown(home, R.id.contentLayout)));
		return home;
	}

	private void tapClass(int grade, String name) throws Exception {
		if (main == null)
			home();
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		assertTrue(waitFor(() -> AppHost.classButton(home, grade, name) != null));
		AppHost.classButton(home, grade, name).performClick();
	}

	private CourseListActivity openClass(int grade, String name) throws Exception {
		tapClass(grade, name);
		assertTrue(waitFor(() -> CourseListActivity.instance != null && shown(CourseListActivity.instance, R.id.contentLayout)
				&& CourseListActivity.instance.courseListView.getChildCount() > 0));
		return CourseListActivity.instance;
	}

	private static void tapRow(CourseListActivity list, int position) {
		list.courseListView.performItemClick(list.courseListView.getChildAt(position), position, position);
	}

	/** Taps a lesson row; the player is embedded in MainActivity's videoFrame and prepared. */
	private static CourseActivity play(CourseListActivity list, int position) {
		tapRow(list, position);
		assertTrue(waitFor(() -> CourseActivity.instance != null && CourseActivity.instance.playerController.isPlaying()));
		// The player must be the first child of the list's video frame, not a separate screen.
		assertEquals(CourseActivity.instance.getWindow().getDecorView(), list.videoFrame.getChildAt(0));
		return CourseActivity.instance;
	}

	private static boolean plays(CourseActivity player, String source) {
		ShadowMediaPlayer shadow = Shadow.extract(player.playerController.mediaPlayer);
		// Compares the data source only, without waiting, so callers wrap it in waitFor when the
		// source is still changing.
		return DataSource.toDataSource(source).equals(shadow.getDataSource());
	}

	/** The row drawn selected (white title), or -1. */
	private static int highlighted(CourseListActivity list) {
		for (int i = 0; i < list.courseListView.getChildCount(); i++)
			if (((TextView) list.courseListView.getChildAt(i).findViewById(R.id.course_textView))
					.getCurrentTextColor() == list.getResources().getColor(R.color.white))
				return i;
		return -1;
	}

	/** A lesson's file and its .info in the class folder, as the download service leaves them. */
	private static void onCard(String className, String lessonId, String ext) throws Exception {
		File dir = new File(FileUtil.sdcardRoot + FileUtil.downloadDir, className);
		dir.mkdirs();
		// Fills a Course from Catalogue's lecture with the same fields the download service writes
		// into its .info file.
		Catalogue.Lecture l = Catalogue.lectures.get(Integer.valueOf(lessonId));
		Course c = new Course();
		c.classId = String.valueOf(l.myClass.id);
		c.folderName = className;
		c.courseId = lessonId;
		c.courseName = l.subject;
		c.url = l.videoUrl();
		c.remark = l.remark;
		c.teacher = l.teacher;
		// E.g. lesson 1011 with mp4 gives 1011-id-1011.mp4; the tmp extension stands for a
		// download still running.
		c.filePath = new File(dir, lessonId + "-id-" + lessonId + "." + ext).getPath();
		// Sixty-four zero bytes are enough for the file to exist on the card.
		Files.write(new File(c.filePath).toPath(), new byte[64]);
		Files.write(new File(dir, lessonId + ".info").toPath(), CommonUtils.courseToJson(c).getBytes(StandardCharsets.UTF_8));
	}

	private static boolean shown(android.app.Activity a, int id) {
		// Assumes the activity's layout contains the id; a missing view throws rather than
		// returning false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean waitFor(BooleanSupplier condition) {
		// Uses the same polling loop as the other tests, through AppHost.
		return AppHost.waitFor(condition);
	}
}
