/*
 * Runs the app's download feature end to end under Robolectric. Tests start the app's screens or
 * send intents straight to DownloadService, and StubServer serves the videos. They then check the
 * files on the emulated card, the broadcasts Robolectric records and the rows each list shows.
 * setUp empties the download folder and registers a route under /held/ that blocks on the shared
 * static gate, so a download keeps running until a test opens it. Nearly every step is followed by
 * check, which polls AppHost.waitFor, because the service works on its own threads.
 */
package com.example.exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.entity.Course;
import com.example.service.DownloadService;
import com.example.stub.CourseActs;
import com.example.stub.Media;
import com.example.stub.StubServer;
import com.example.util.CommonUtils;
import com.example.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Downloads: queueing, the download service, the downloading and finished tabs, offline play. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * Folder that lessons of class 101 are saved under when queued from the lesson list; tests
	 * name it directly to build expected file paths.
	 */
	static final String CLASS = "一年级上学期语文人教版";
	/**
	 * Byte length expected of every served video: partial writes it as totalSize, and the .info
	 * and the last progress broadcast must both report it.
	 */
	static final int VIDEO = 65568;
	/**
	 * Bytes the app writes over the head of each downloaded file; its length fixes how many head
	 * bytes assertDownloaded moves.
	 */
	static final byte[] DEVICE_ID = "9774d56d682e549c".getBytes(StandardCharsets.US_ASCII);
	/**
	 * Shared between setUp's route handler and the tests; a fresh latch per test, so one countDown
	 * releases every request held so far.
	 */
	static CountDownLatch gate;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// Starts each test from an empty download folder, so file existence checks see only this
		// test's work.
		delete(new File(FileUtil.sdcardRoot + FileUtil.downloadDir));
		// Videos under /held/ wait until the test opens the gate, so a download stays running.
		gate = new CountDownLatch(1);
		// The handler blocks up to 30 seconds and ignores the await result, so a test that never
		// opens the gate still gets its video after the timeout.
		StubServer.on("/held/*", null, req -> {
			gate.await(30, TimeUnit.SECONDS);
			// The id is the number before ".mp4", e.g. "/held/1012.mp4" gives "1012", and the
			// bytes match what media/video serves for that id.
			return new Media("video/mp4", video(req.path.replaceAll(".*/(\\d+)\\.mp4$", "$1")));
		});
	}

	@Test
	public void lessonListQueuesTickedLessonsIntoTheClassFolder() throws Exception {
		// Without the purchase, download mode only shows a toast (see the purchase test below).
		CourseActs.markBought(101);
		CourseListActivity list = openClass(start(), "语文人教版");
		click(list, R.id.downModeBtn);
		ListView rows = list.findViewById(R.id.courseListView);
		// Rows 0 and 2 tick lessons 1011 and 1013; 1012 is left out and must get neither an .mp4
		// nor a .tmp.
		row(rows, 0);
		row(rows, 2);
		click(list, R.id.downSelectBtn);

		assertEquals("你选择的课程已经进入下载列表！", ShadowToast.getTextOfLatestToast());
		check(() -> file(CLASS, "1011", "mp4").exists() && file(CLASS, "1013", "mp4").exists());
		assertFalse(file(CLASS, "1012", "mp4").exists() || file(CLASS, "1012", "tmp").exists());
		assertDownloaded(file(CLASS, "1011", "mp4"), video("1011"));
	}

	@Test
	public void serviceDownloadsTwoAtATimeThenRenamesAndRewritesInfo() throws Exception {
		// The renaming from .tmp to .mp4 must keep the whole folder name, dot included, in the
		// final path.
		String folder = "测试班 v1.0"; // a dot before the file's own
		List<Course> three = Arrays.asList(lesson(folder, "1011", "held"), lesson(folder, "1012", "held"),
				lesson(folder, "1013", "held"));
		queue(three);
		// All three are held, yet only two start: two "running" (state 2) broadcasts. The third
		// already has its .tmp and .info while it waits.
		assertEquals(2, sent("receiverUpdateOneState", null, 2).size());
		assertTrue(file(folder, "1013", "tmp").exists() && file(folder, "1013", "info").exists());
		gate.countDown();

		check(() -> sent("receiverDownfinish", null, -1).size() == 3);
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The third lesson's running broadcast comes after the first finish, so it starts only
		// once a slot frees.
		assertTrue(all.indexOf(sent("receiverUpdateOneState", three.get(2).url, 2).get(0))
				> all.indexOf(sent("receiverDownfinish", null, -1).get(0)));
		for (Course c : three) {
			assertDownloaded(file(folder, c.courseId, "mp4"), video(c.courseId));
			assertFalse(file(folder, c.courseId, "tmp").exists());
			// After the rename the .info must point at the .mp4 and hold the full size.
			Course info = CommonUtils.parseCourse(FileUtil.readFile(file(folder, c.courseId, "info").getPath()));
			assertEquals(file(folder, c.courseId, "mp4").getPath(), info.filePath);
			assertEquals(VIDEO, info.totalSize);
		}
		// More than two progress broadcasts means intermediate steps were sent, not just start and
		// end; the last must report the whole file.
		List<Intent> progress = sent("receiverUpdateProgress", three.get(0).url, -1);
		assertTrue(progress.size() > 2);
		Intent last = progress.get(progress.size() - 1);
		assertEquals(VIDEO, last.getIntExtra("completeSize", 0));
		assertEquals(VIDEO, last.getIntExtra("totalSize", 0));
	}

	@Test
	public void downloadingTabRowFollowsProgressAndItsButtonPausesAndResumes() throws Exception {
		// 32768 of 65568 bytes already on the card, so the row should show a paused, half-done
		// download.
		Course c = partial(lesson(CLASS, "1011", "held"), 32768);
		DownFileActivity downs = downloads(start());
		View row = rowView(downs.fileListView, 0);
		assertEquals("拼音 a o e", text(row, R.id.courseNameTextView));
		// The doubled backslash is one literal backslash; 32768/1024 = 32.0 and 65568/1024 ≈
		// 64.03, shown as 64.0.
		assertEquals("32.0kB\\64.0kB", text(row, R.id.progressSizeTextView));
		// 32768/65568 ≈ 0.49975: the text must read 49.9% and the bar 49, so both are truncated,
		// not rounded to 50.
		assertEquals("49.9%", text(row, R.id.progressTextView));
		assertEquals(49, ((ProgressBar) row.findViewById(R.id.downProgressBar)).getProgress());
		ImageButton button = row.findViewById(R.id.downImgBtn);
		assertEquals(R.drawable.download_button, shadowOf(button.getDrawable()).getCreatedFromResId());

		button.performClick(); // resumes: queued, then running (held by the stand-in)
		// Polls because the icon changes only when the service's state broadcast reaches the row.
		check(() -> icon(downs, 0) == R.drawable.pause_button);
		rowView(downs.fileListView, 0).findViewById(R.id.downImgBtn).performClick(); // pauses
		check(() -> icon(downs, 0) == R.drawable.download_button);
		row = rowView(downs.fileListView, 0);
		row.findViewById(R.id.downImgBtn).performClick(); // resumes while the paused session still waits
		check(() -> icon(downs, 0) == R.drawable.pause_button);
		gate.countDown();
		// Waits until no session thread is left and the finished lesson has left the downloading
		// list.
		check(() -> sessionsEnded() && (downs.noDownDataLayout.getVisibility() == View.VISIBLE || downs.courses.isEmpty()));
		check(() -> file(CLASS, "1011", "mp4").exists());
		assertDownloaded(file(CLASS, "1011", "mp4"), video("1011"));
		assertFalse(hasState(c.url, 0, 32768)); // the paused session's late "stopped" never reached the row
		assertEquals(0, downs.fileListView.getCount());
		// the row as the service's last progress broadcast left it, before the lesson left the list
		assertTrue(sent("receiverUpdateProgress", c.url, -1).size() > 1);
		// row still holds the view from before the list emptied, so it shows the final 65568-byte
		// progress.
		assertEquals("64.0kB\\64.0kB", text(row, R.id.progressSizeTextView));
		assertEquals("100.0%", text(row, R.id.progressTextView));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.downProgressBar)).getProgress());
	}

	@Test
	public void finishedTabListsFoldersAndSlidesToAFolderAndBack() throws Exception {
		// Two separate queue calls into two folders; media/video is not held, so they finish
		// without the gate.
		queue(Arrays.asList(lesson(CLASS, "1011", "media/video"), lesson(CLASS, "1012", "media/video")));
		queue(Arrays.asList(lesson("二年级上学期语文人教版", "2011", "media/video")));
		check(() -> file(CLASS, "1012", "mp4").exists() && file("二年级上学期语文人教版", "2011", "mp4").exists());
		MainActivity main = start();
		DownFileActivity downs = downloads(main);
		// Everything finished, so the downloading tab shows its empty layout.
		assertEquals(View.VISIBLE, downs.noDownDataLayout.getVisibility());
		downs.findViewById(R.id.downfinishRadioButton).performClick();
		ListView dirs = downs.fileDirListView;
		check(() -> dirs.getChildCount() == 2);
		// Folder order is not fixed, so first is the index of CLASS's row; TextView2 holds the
		// lesson count: 2 there, 1 for the other folder.
		int first = text(rowView(dirs, 0), R.id.TextView1).equals(CLASS) ? 0 : 1;
		assertEquals("2", text(rowView(dirs, first), R.id.TextView2));
		assertEquals("1", text(rowView(dirs, 1 - first), R.id.TextView2));

		row(dirs, first);
		// The folder page lives inside MainActivity's LocalActivityManager, looked up by class
		// name; getActivity gives null for an unknown id.
		DownfinishListActivity folder = (DownfinishListActivity) embedded(main, DownfinishListActivity.class);
		View downsPage = downs.getWindow().getDecorView(), folderPage = folder.getWindow().getDecorView();
		// The slide is done only when the folder page shows, the downloads page is hidden, and
		// both lessons are drawn.
		check(() -> folderPage.isShown() && !downsPage.isShown() && folder.downfileListView.getChildCount() == 2);
		assertEquals(CLASS, folder.finishTextView.getText().toString());
		assertEquals("拼音 a o e", text(rowView(folder.downfileListView, 0), R.id.course_textView));

		folder.findViewById(R.id.reImgBtn).performClick();
		check(() -> downsPage.isShown() && !folderPage.isShown());
		row(dirs, 1 - first); // the folder page, started before, is told by broadcast
		check(() -> folderPage.isShown() && folder.downfileListView.getCount() == 1);
		assertEquals("二年级上学期语文人教版", folder.finishTextView.getText().toString());
	}

	@Test
	public void offlinePlayRestoresTheHeaderToPlayAndKeepsTheFileSize() throws Exception {
		queue(Arrays.asList(lesson(CLASS, "1011", "media/video"), lesson(CLASS, "1012", "media/video")));
		check(() -> file(CLASS, "1012", "mp4").exists() && file(CLASS, "1011", "mp4").exists());
		// Each entry is the first 16 bytes of the file at the moment the player asks for its media
		// info, i.e. as it is opened.
		List<byte[]> heads = new ArrayList<>();
		File first = file(CLASS, "1011", "mp4");
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Any source other than the first file's path is taken to be lesson 1012.
			heads.add(head(source.equals(DataSource.toDataSource(first.getPath())) ? first : file(CLASS, "1012", "mp4")));
			// ShadowMediaPlayer.MediaInfo(duration, preparationDelay): 10000 ms long, prepared at
			// once.
			return new ShadowMediaPlayer.MediaInfo(10000, 0);
		});
		MainActivity main = start();
		DownFileActivity downs = downloads(main);
		downs.findViewById(R.id.downfinishRadioButton).performClick();
		check(() -> downs.fileDirListView.getChildCount() == 1);
		row(downs.fileDirListView, 0);
		DownfinishListActivity folder = (DownfinishListActivity) embedded(main, DownfinishListActivity.class);
		check(() -> folder.downfileListView.getChildCount() == 2);
		row(folder.downfileListView, 0);

		check(() -> CourseActivity.instance != null && CourseActivity.instance.playerController.isPlaying());
		CourseActivity player = CourseActivity.instance;
		assertEquals(DataSource.toDataSource(file(CLASS, "1011", "mp4").getPath()),
				shadowOf(player.playerController.mediaPlayer).getDataSource());
		// At open time the head equals the video's own first 16 bytes, so the app puts the head
		// back before playing.
		assertArrayEquals(Arrays.copyOf(video("1011"), 16), heads.get(0)); // restored when played
		assertEquals("已下载", player.downButton.getText().toString());

		player.findViewById(R.id.player_nextBtn).performClick();
		// The next button moves to lesson 1012, which triggers a second media info request.
		check(() -> heads.size() == 2 && player.playerController.isPlaying());
		assertArrayEquals(Arrays.copyOf(video("1012"), 16), heads.get(1));
		// Playing lesson 1012 moves the row highlight from row 0 to row 1.
		check(() -> folder.downfileListView.getChildAt(1).getBackground() != null
				&& folder.downfileListView.getChildAt(0).getBackground() == null);
		// After playing, both files are back in the stored layout with the head swapped out.
		assertDownloaded(file(CLASS, "1011", "mp4"), video("1011"));
		assertDownloaded(file(CLASS, "1012", "mp4"), video("1012"));
	}

	@Test
	public void lessonListDownloadNeedsPurchaseAndATickAndQueuesOnlyThisSelection() throws Exception {
		MainActivity main = start();
		CourseListActivity list = openClass(main, "语文人教版");
		click(list, R.id.downModeBtn);
		// Download mode refuses while class 101 is not bought.
		assertEquals("没有网络或未购买课程，无法下载！", ShadowToast.getTextOfLatestToast());
		row((ListView) list.findViewById(R.id.courseListView), 0); // free lesson: plays
		check(() -> CourseActivity.instance != null);
		// The player's own download button queues the single lesson it plays.
		CourseActivity.instance.downButton.performClick();
		assertEquals("课程已经进入下载列表！", ShadowToast.getTextOfLatestToast());
		check(() -> file(CLASS, "1011", "mp4").exists());

		CourseActs.markBought(101);
		// Reloads so the list sees the purchase before download mode is tried again.
		click(list, R.id.reloadBtn);
		check(() -> list.contentLayout.getVisibility() == View.VISIBLE);
		click(list, R.id.downModeBtn);
		click(list, R.id.downSelectBtn);
		// Confirming with nothing ticked only shows a toast.
		assertEquals("木有选择视频哦！", ShadowToast.getTextOfLatestToast());
		ListView rows = list.findViewById(R.id.courseListView);
		row(rows, 1);
		click(list, R.id.downSelectBtn);
		check(() -> file(CLASS, "1012", "mp4").exists());
		click(list, R.id.downModeBtn);
		row(rows, 1); // untick
		row(rows, 2);
		click(list, R.id.downSelectBtn);
		// The second selection holds only 1013: 1012, already downloaded and unticked, must not
		// start again.
		check(() -> file(CLASS, "1013", "mp4").exists() && !file(CLASS, "1012", "tmp").exists());
		// Exactly one finish broadcast for 1012 proves it was not queued twice.
		assertEquals(1, sent("receiverDownfinish", "http://courses.example/media/video/1012.mp4", -1).size());
	}

	@Test
	public void serviceDropsAWaitingLessonAndSurvivesAQuickPauseAndResume() throws Exception {
		List<Course> three = Arrays.asList(lesson(CLASS, "1011", "held"), lesson(CLASS, "1012", "held"),
				lesson(CLASS, "1013", "held"));
		queue(three);
		// The third lesson is still waiting, since only two run at once.
		toggle(three.get(2)); // waiting: dropped
		toggle(three.get(0)); // running: paused ...
		toggle(three.get(0)); // ... and queued again before the stopped session reports
		// A "stopped" (state 0) broadcast for the third url shows it was taken out of the queue.
		check(() -> hasState(three.get(2).url, 0, -1));
		gate.countDown();
		check(() -> file(CLASS, "1011", "mp4").exists() && file(CLASS, "1012", "mp4").exists());
		assertDownloaded(file(CLASS, "1011", "mp4"), video("1011"));
		// The dropped lesson must never have reached the running state.
		assertFalse(hasState(three.get(2).url, 2, -1));
		// File.length gives 0 for a missing file as well, so this passes whether the .tmp stayed
		// empty or was never kept.
		assertEquals(0, file(CLASS, "1013", "tmp").length());
	}

	@Test
	public void editModesDeleteTheSelectedLessonsAndStopTheirDownloads() throws Exception {
		Course running = lesson(CLASS, "1012", "held");
		// A stopped lesson with 1000 bytes on the card and its .info.
		partial(lesson(CLASS, "1013", "held"), 1000);
		queue(Arrays.asList(lesson(CLASS, "1011", "media/video")));
		check(() -> file(CLASS, "1011", "mp4").exists());
		queue(Arrays.asList(running));
		MainActivity main = start();
		openClass(main, "语文人教版");
		DownFileActivity downs = downloads(main);
		check(() -> downs.courses.size() == 2);
		// Row order is not fixed, so r is the index of the running lesson.
		int r = downs.courses.get(0).url.equals(running.url) ? 0 : 1;
		check(() -> downs.courses.get(r).downState == 2);
		click(downs, R.id.editDownBtn);
		check(() -> downs.editListView.getChildCount() == 2);
		row(downs.editListView, 1 - r); // the stopped lesson first
		// a lesson-list reload (login, network back) must not touch this screen's ticks
		main.sendBroadcast(new Intent("refreshAction"));
		// Waits for the reload to finish before deleting, so the tick must survive it.
		check(() -> CourseListActivity.instance.contentLayout.getVisibility() == View.VISIBLE);
		click(downs, R.id.delDownBtn);
		// Deleting the stopped lesson removes its .tmp and .info and leaves the running one's
		// files alone.
		assertFalse(file(CLASS, "1013", "tmp").exists() || file(CLASS, "1013", "info").exists());
		assertTrue(file(CLASS, "1012", "tmp").exists() && file(CLASS, "1012", "info").exists());
		assertEquals(1, downs.courses.size());
		Course left = downs.courses.get(0);
		check(() -> left.downState == 2); // the rows read back from the card keep the service's states
		row(downs.editListView, 0);
		click(downs, R.id.delDownBtn);
		// Deleting the running lesson makes the service stop it and report state 0.
		check(() -> hasState(running.url, 0, -1));
		assertFalse(file(CLASS, "1012", "tmp").exists() || file(CLASS, "1012", "info").exists());
		gate.countDown();
		check(() -> sessionsEnded());
		// One more pass of AppHost.waitFor, as click and row do, so work the ended session posted
		// runs first.
		AppHost.waitFor(() -> true);
		// Once released, the stopped session must not finish the file or write its .tmp again.
		assertFalse(file(CLASS, "1012", "mp4").exists() || file(CLASS, "1012", "tmp").exists());

		downs.findViewById(R.id.downfinishRadioButton).performClick();
		check(() -> downs.fileDirListView.getChildCount() == 1);
		row(downs.fileDirListView, 0);
		DownfinishListActivity folder = (DownfinishListActivity) embedded(main, DownfinishListActivity.class);
		click(folder, R.id.editBtn);
		check(() -> folder.findViewById(R.id.delfileListView).isShown());
		((android.widget.CheckBox) folder.findViewById(R.id.allCheckBox)).setChecked(true);
		click(folder, R.id.delDownBtn);
		assertFalse(file(CLASS, "1011", "mp4").exists() || file(CLASS, "1011", "info").exists());
		assertEquals(0, folder.downfileListView.getCount());
	}

	@Test
	public void downloadingTabKeepsTheLessonsAfterOneWhoseInfoIsLost() throws Exception {
		String other = "二年级上学期语文人教版";
		partial(lesson(CLASS, "1011", "held"), 1000);
		partial(lesson(other, "2011", "held"), 1000);
		for (String folder : new String[] { CLASS, other }) // a .tmp without its .info in each folder
			Files.write(file(folder, "9999", "tmp").toPath(), new byte[10]);
		DownFileActivity downs = downloads(start());
		check(() -> downs.fileListView.getChildCount() == 2);
		List<String> names = Arrays.asList(text(rowView(downs.fileListView, 0), R.id.courseNameTextView),
				text(rowView(downs.fileListView, 1), R.id.courseNameTextView));
		// Rows come in no fixed order, so the names are sorted before comparing.
		names.sort(null);
		assertEquals(Arrays.asList("拼音 a o e", "第2011课"), names);
	}

	// ---- the app's screens

	/** Launches the app; the start screen opens MainActivity. */
	static MainActivity start() throws Exception {
		// The start screen launches MainActivity by intent; the check waits until that intent is
		// recorded, then that intent is launched.
		AppHost.launch(StartActivity.class);
		check(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return (MainActivity) AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps the class on the home tab and waits for its lesson list. */
	static CourseListActivity openClass(MainActivity main, String name) {
		// Searches MainActivity.contentFrame for a shown TextView with exactly this text.
		check(() -> find(MainActivity.contentFrame, name) != null);
		find(MainActivity.contentFrame, name).performClick();
		// The list counts as loaded only when its content layout shows and at least one row is
		// drawn.
		check(() -> CourseListActivity.instance != null
				&& CourseListActivity.instance.contentLayout.getVisibility() == View.VISIBLE
				&& CourseListActivity.instance.courseListView.getChildCount() > 0);
		return CourseListActivity.instance;
	}

	/** Opens tab 3 and waits until the downloading list has loaded. */
	static DownFileActivity downloads(MainActivity main) {
		main.findViewById(R.id.thirdRadioBtn).performClick();
		DownFileActivity downs = (DownFileActivity) embedded(main, DownFileActivity.class);
		// Loaded means the loading layout is gone and either nothing is in progress or the rows
		// are drawn.
		check(() -> downs.loadingLayout.getVisibility() == View.GONE
				&& (downs.courses.isEmpty() || downs.fileListView.getChildCount() > 0));
		return downs;
	}

	static Activity embedded(MainActivity main, Class<? extends Activity> cls) {
		return main.getLocalActivityManager().getActivity(cls.getName());
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a missing listener fails
		// here.
		assertTrue(a.findViewById(id).performClick());
		AppHost.waitFor(() -> true);
	}

	static void row(ListView list, int position) {
		View v = rowView(list, position);
		// Passes the row view, position and id as a real tap would.
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		AppHost.waitFor(() -> true);
	}

	static View rowView(ListView list, int position) {
		// getChildAt counts visible children, so position matches the adapter position only while
		// the list is scrolled to the top.
		check(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/**
	 * Depth-first, returns the first match; contentEquals compares any CharSequence, styled text
	 * included.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(DownFileActivity downs, int position) {
		ImageButton b = rowView(downs.fileListView, position).findViewById(R.id.downImgBtn);
		// The resource id the button's drawable was built from, so icons compare by id.
		return shadowOf(b.getDrawable()).getCreatedFromResId();
	}

	static void check(BooleanSupplier condition) {
		// On timeout the assertion message is AppHost.report().
		assertTrue(AppHost.report(), AppHost.waitFor(condition));
	}

	// ---- the service, as the app's screens start it

	static Course lesson(String folder, String id, String path) {
		// Every lesson is in class 101 with courseId equal to id; path picks the route, "held"
		// waiting on the gate and "media/video" served at once.
		Course c = new Course();
		c.classId = "101";
		c.folderName = folder;
		c.courseId = c.id = id;
		// Lesson 1011 gets the name the lesson list shows; others get a name built from the id.
		c.courseName = id.equals("1011") ? "拼音 a o e" : "第" + id + "课";
		c.url = "http://courses.example/" + path + "/" + id + ".mp4";
		c.teacher = "王老师";
		c.remark = "";
		return c;
	}

	static void queue(List<Course> courses) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
		// DownSomeType hands the service a list of lessons to add, flagged as a first download.
		i.putExtra("downType", "DownSomeType");
		i.putExtra("isFirstDown", true);
		i.putParcelableArrayListExtra("downCourses", new ArrayList<Course>(courses));
		RuntimeEnvironment.getApplication().startService(i);
		// Makes the started service run its start command now, not later.
		AppHost.runServices();
	}

	/** The row button of the downloading tab, for a lesson read back from the card. */
	static void toggle(Course c) {
		// The downloading tab's rows point at the .tmp, so the service sees a lesson read back
		// from the card.
		c.filePath = file(c.folderName, c.courseId, "tmp").getPath();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
		i.putExtra("downType", "DownOneType");
		i.putExtra("downCourse", c);
		RuntimeEnvironment.getApplication().startService(i);
		AppHost.runServices();
	}

	/** A download stopped part way: the .tmp holds the first bytes, the .info the lesson. */
	static Course partial(Course c, int bytes) throws Exception {
		File tmp = file(c.folderName, c.courseId, "tmp");
		tmp.getParentFile().mkdirs();
		// The .tmp holds the first bytes of the real video, so a resumed download can finish into
		// a byte-exact file.
		Files.write(tmp.toPath(), Arrays.copyOf(video(c.courseId), bytes));
		c.filePath = tmp.getPath();
		c.totalSize = VIDEO;
		// Writes the .info so the downloading tab lists the lesson and knows its full size.
		FileUtil.saveCourseInfo(c);
		return c;
	}

	/** The broadcasts sent so far with the action (and the url and downState, unless null or -1). */
	static List<Intent> sent(String action, String url, int state) {
		List<Intent> found = new ArrayList<>();
		// Iterates over a copy, so broadcasts added meanwhile by download threads don't disturb
		// the scan.
		for (Intent i : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
			if (i.getAction().equals(action) && (url == null || url.equals(i.getStringExtra("downUrl")))
					&& (state < 0 || i.getIntExtra("downState", -1) == state))
				found.add(i);
		return found;
	}

	/** No download session's thread is left. */
	static boolean sessionsEnded() {
		// Sessions are found by the simple class name of live threads.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("CourseSessionThread"));
	}

	static boolean hasState(String url, int state, int completeSize) {
		// A completeSize below zero accepts any completeSize.
		for (Intent i : sent("receiverUpdateOneState", url, state))
			if (completeSize < 0 || i.getIntExtra("completeSize", -1) == completeSize)
				return true;
		return false;
	}

	// ---- files

	static File file(String folder, String id, String ext) {
		// .info files are named by id alone; the others repeat the id, e.g. 1011 with "mp4" gives
		// "1011-id-1011.mp4".
		return new File(FileUtil.sdcardRoot + FileUtil.downloadDir + File.separator + folder,
				ext.equals("info") ? id + ".info" : id + "-id-" + id + "." + ext);
	}

	/** The lesson's video as the stand-in serves it. */
	static byte[] video(String id) throws Exception {
		// Fetched through the media/video route, which serves the same bytes as the held one.
		try (InputStream in = new URL("http://courses.example/media/video/" + id + ".mp4").openStream()) {
			return in.readAllBytes();
		}
	}

	/** Downloaded and kept as the app keeps it: the device id over the head, the head at the end. */
	static void assertDownloaded(File f, byte[] video) throws Exception {
		// With a 65568-byte video and an n-byte id the file must be 65568+n bytes: bytes [0,n) are
		// the id, [n,65568) the video unchanged, [65568,65568+n) the video's first n bytes.
		byte[] kept = Files.readAllBytes(f.toPath());
		assertEquals(video.length + DEVICE_ID.length, kept.length);
		assertArrayEquals(DEVICE_ID, Arrays.copyOf(kept, DEVICE_ID.length));
		assertArrayEquals(Arrays.copyOfRange(video, DEVICE_ID.length, video.length),
				Arrays.copyOfRange(kept, DEVICE_ID.length, video.length));
		assertArrayEquals(Arrays.copyOf(video, DEVICE_ID.length), Arrays.copyOfRange(kept, video.length, kept.length));
	}

	static byte[] head(File f) {
		try (InputStream in = Files.newInputStream(f.toPath())) {
			// readNBytes gives fewer than 16 bytes for a shorter file.
			return in.readNBytes(16);
		} catch (Exception e) {
			// Any read error yields an empty head, so the media info provider never throws.
			return new byte[0];
		}
	}

	static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// failed deletes are ignored.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		f.delete();
	}
}
