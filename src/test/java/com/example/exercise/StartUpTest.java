/*
 * Tests start-up and the main screen under Robolectric. Each test begins from AppHost.prepare,
 * drives activities, dialogs and popups directly, and checks what Robolectric records: started
 * activities and services, toasts, broadcasts and receivers, plus the request log kept by
 * StubServer. Replies arrive off the test's path, so the helpers poll with AppHost.waitFor, and
 * tests call AppHost.settle when they must be sure nothing more happens. A test changes what the
 * update check replies through UpdateActs or StubServer.on before it launches the splash.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.example.service.DownloadAPK;
import com.example.service.DownloadService;
import com.example.stub.AccountActs;
import com.example.stub.Catalogue;
import com.example.stub.Json;
import com.example.stub.StubServer;
import com.example.stub.UpdateActs;
import com.example.stub.Users;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Start-up, the update check, the main screen's tabs, settings, use report, network and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * Path of the version-check request, used to set its check reply in StubServer.on.
	 */
	private static final String CHECKUP = "/search/shoujiapp/checkup.asp";
	/**
	 * Robolectric's record of started activities and services, popups and receivers; its getNext
	 * methods remove what they return, while peek leaves it queued.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void host() throws Exception {
		AppHost.prepare();
	}

	private static boolean toast(String text) {
		// Polls instead of checking once, because the toast may come only after background work
		// ends.
		return AppHost.waitFor(() -> ShadowToast.showedToast(text));
	}

	private static long requests(String part) {
		// Counts log lines that contain the fragment, so a fragment found in several kinds of
		// request counts them all.
		return StubServer.log().stream().filter(line -> line.contains(part)).count();
	}

	/** Launches the splash and waits until it starts the next screen; returns that intent. */
	private Intent splash() throws Exception {
		AppHost.launch(StartActivity.class);
		// peek leaves the intent queued for the next line to take; the wait covers the splash,
		// which starts the next screen only after its update check.
		assertTrue(AppHost.waitFor(() -> app.peekNextStartedActivity() != null));
		return app.getNextStartedActivity();
	}

	private static MainActivity main() throws Exception {
		// Launches the main screen directly, without the splash and its update check.
		return (MainActivity) AppHost.launch(MainActivity.class);
	}

	private AlertDialog updateDialog() {
		// Waits, because the dialog shows only once the check's reply arrives, then confirms it is
		// the update dialog by its title.
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载最新版本", shadowOf(d).getTitle().toString());
		return d;
	}

	/** The button of the class on the home tab, once the grades have loaded. */
	private static View classButton(MainActivity main, Catalogue.MyClass c) {
		// The home tab is looked up under its class name in the LocalActivityManager.
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		// Index of the first grade whose classes include c; get() fails the test if no grade has
		// it.
		int grade = Catalogue.grades.indexOf(Catalogue.grades.stream().filter(g -> g.classes.contains(c)).findFirst().get());
		// Class buttons exist only after the grades load, hence the wait.
		assertTrue(AppHost.waitFor(() -> AppHost.classButton(home, grade, c.name) != null));
		return AppHost.classButton(home, grade, c.name);
	}

	private static Catalogue.MyClass someClass(boolean bnu) {
		// bnu true picks the first class whose name has that substring, false the first without
		// it, in the order of Catalogue.classes' values.
		return Catalogue.classes.values().stream().filter(c -> c.name.contains("北师大") == bnu).findFirst().get();
	}

	@Test
	public void withoutCardSplashSaysSoAndEnds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity start = AppHost.launch(StartActivity.class);
		assertTrue(toast("没有检测到SD卡！"));
		assertTrue(start.isFinishing());
		// The update check still goes out exactly once without a card.
		assertTrue(AppHost.waitFor(() -> requests("checkup.asp") == 1));
		// After settling, a null next activity means the main screen was never started, not merely
		// not yet.
		AppHost.settle();
		assertNull(app.getNextStartedActivity()); // the app ends: no main screen after the update check
	}

	@Test
	public void newerVersionAsksNoOpensMainYesStartsApkDownload() throws Exception {
		// Version 9.9 makes the check report a newer version, which brings up the dialog.
		UpdateActs.setLatestVersion("9.9");
		Activity start = AppHost.launch(StartActivity.class);
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the click's posted work on the main looper before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// Declining starts no download service.
		assertNull(app.getNextStartedService());

		// Clears the first dialog, so updateDialog waits for the second launch's dialog instead of
		// returning the old one.
		ShadowAlertDialog.reset();
		start = AppHost.launch(StartActivity.class);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = app.getNextStartedService();
		assertEquals(DownloadAPK.class.getName(), service.getComponent().getClassName());
		// The download service gets the APK address in its url extra.
		assertEquals(UpdateActs.APK_URL, service.getStringExtra("url"));
		assertTrue(ShadowToast.showedToast("正在为您后台下载应用，请注意消息通知栏"));
		assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void failedOrIncompleteCheckSaysSoAndOpensMain() throws Exception {
		// Three replies that must all end in the failure toast and the main screen: no reply, S 0
		// with a version and url, and S 1 with a version but no url.
		Object[] replies = { null, Json.obj("S", "0", "version", "1.0", "url", Json.enc(UpdateActs.APK_URL)),
				Json.obj("S", "1", "version", "9.9") };
		for (Object reply : replies) {
			// Reset so that each reply's toast is checked on its own.
			ShadowToast.reset();
			StubServer.on(CHECKUP, "check", req -> reply);
			assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
			assertTrue(ShadowToast.showedToast("获取版本信息失败"));
		}
	}

	@Test
	public void downloadedApkGoesToInstallerAndServiceStops() throws Exception {
		UpdateActs.setLatestVersion("9.9");
		AppHost.launch(StartActivity.class);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertTrue(AppHost.waitFor(() -> sdm.getRequestCount() == 1)); // the service has started
		// The system's part: DownloadManager fetches the file and reports it complete.
		Cursor queued = dm.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		// The queued request's id is read back from the DownloadManager cursor to reach its
		// shadow.
		ShadowDownloadManager.ShadowRequest r = shadowOf(sdm.getRequest(queued.getLong(
				queued.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertEquals(UpdateActs.APK_URL, r.getUri().toString());
		// The file goes where the service asked DownloadManager to save it; its parent folder may
		// not exist yet, hence mkdirs.
		File apk = new File(r.getDestination().getPath());
		assertEquals("ExampleSchoolPad.apk", apk.getName());
		apk.getParentFile().mkdirs();
		// Fetches the APK from its address and writes it to that destination, doing the download
		// by hand.
		try (InputStream in = new URL(UpdateActs.APK_URL).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}
		// Marks the download successful, so a later query reports it done.
		r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Clears earlier started activities, so any activity started next can only come from the
		// completion broadcast.
		app.clearNextStartedActivities();

		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// A completion for an unrelated id, 99, must start no installer and leave the receiver
		// registered.
		RuntimeEnvironment.getApplication().sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
		AppHost.settle();
		assertNull(app.getNextStartedActivity());
		assertTrue(app.hasReceiverForIntent(done)); // the service still runs

		// putExtra replaces the earlier id on the same intent.
		RuntimeEnvironment.getApplication().sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId()));
		// The receiver goes away when the service stops, which is what this wait detects.
		assertTrue(AppHost.waitFor(() -> !app.hasReceiverForIntent(done))); // stopped and destroyed
		Intent install = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets DownloadManager's URI for the downloaded file.
		assertEquals(dm.getUriForDownloadedFile(r.getId()), install.getData());
		assertTrue(apk.length() > 0);
		// A device's installer takes it only from an app that asks for this.
		assertTrue(Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.example.exercise",
				PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
	}

	@Test
	public void tabsPutTheirScreensInPlaceAndNeedAClass() throws Exception {
		MainActivity main = main();
		// Without a class, the lesson tab refuses with a toast and leaves the home tab checked,
		// with its content frame shown.
		main.findViewById(R.id.secendRadioBtn).performClick();
		assertTrue(ShadowToast.showedToast("请选择课程!"));
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, MainActivity.contentFrame.getVisibility());

		// The downloads tab hides the content frame and places its activity's window in the
		// sliding view's container.
		main.findViewById(R.id.thirdRadioBtn).performClick();
		assertEquals(View.GONE, MainActivity.contentFrame.getVisibility());
		Activity downloads = main.getLocalActivityManager().getActivity(DownFileActivity.class.getName());
		assertSame(main.slidingChildView.container, downloads.getWindow().getDecorView().getParent());
		main.findViewById(R.id.firstRadioBtn).performClick();
		main.findViewById(R.id.thirdRadioBtn).performClick(); // again, with no lesson list in between
		assertSame(main.slidingChildView.container, downloads.getWindow().getDecorView().getParent());

		main.findViewById(R.id.firstRadioBtn).performClick();
		assertEquals(View.VISIBLE, MainActivity.contentFrame.getVisibility());
		Catalogue.MyClass c = someClass(false);
		// Tapping a class switches to the lesson tab and puts the course list's window first in
		// the container.
		classButton(main, c).performClick();
		assertEquals(R.id.secendRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		assertEquals(View.GONE, MainActivity.contentFrame.getVisibility());
		Activity lessons = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(lessons instanceof CourseListActivity);
		assertSame(main.slidingChildView.container.getChildAt(0), lessons.getWindow().getDecorView());

		// Without a login, the exercise tab toasts, goes back to home and starts the login screen
		// with loginType loginIn.
		main.findViewById(R.id.fourthRadioBtn).performClick();
		assertTrue(ShadowToast.showedToast("请先登录帐号再做题!"));
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		Intent login = app.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("loginIn", login.getStringExtra("loginType"));
	}

	@Test
	public void exerciseTabNeedsClassAndRefusesBnuWithActivatedCardNoActivationTab() throws Exception {
		// A user with an active card is logged in; an active card hides the fifth tab.
		AccountActs.addUser("pupil", "secret");
		Users.find("pupil").data.put("IsCardActive", "1");
		MainActivity main = AppHost.logIn("pupil", "secret");
		assertEquals(View.GONE, MainActivity.fivethRadioButton.getVisibility());

		main.findViewById(R.id.fourthRadioBtn).performClick();
		assertTrue(ShadowToast.showedToast("请选择课程!"));
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());

		// A class the exercise tab refuses: it toasts and stays on home.
		classButton(main, someClass(true)).performClick();
		main.findViewById(R.id.fourthRadioBtn).performClick();
		assertTrue(ShadowToast.showedToast("本版本暂不支持北师大版"));
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());

		// Any other class lets the exercise tab open its activity inside the content frame.
		classButton(main, someClass(false)).performClick();
		main.findViewById(R.id.fourthRadioBtn).performClick();
		assertEquals(R.id.fourthRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		Activity exercises = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(exercises instanceof ExerciseInterfaceActivity);
		assertSame(MainActivity.contentFrame, exercises.getWindow().getDecorView().getParent());
		assertEquals(View.VISIBLE, MainActivity.contentFrame.getVisibility());
	}

	@Test
	public void settingsPopupChecksVersionAndOpensFeedback() throws Exception {
		MainActivity main = main();
		// Clicking the checkbox shows the popup, and the checkbox is left unchecked.
		main.setCheckBox.performClick();
		assertFalse(main.setCheckBox.isChecked());
		PopupWindow popup = app.getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Check-update closes the popup and, once the reply comes, opens the APK address with
		// ACTION_VIEW.
		popup.getContentView().findViewById(R.id.checkUpdateBtn).performClick();
		assertFalse(popup.isShowing());
		assertTrue(AppHost.waitFor(() -> app.peekNextStartedActivity() != null));
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(UpdateActs.APK_URL, view.getDataString());

		// The popup shows again and the same popup object's feedback button starts
		// SuggestionActivity.
		main.setCheckBox.performClick();
		popup.getContentView().findViewById(R.id.suggestionBtn).performClick();
		assertEquals(SuggestionActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void useStatusIsReportedOnce() throws Exception {
		MainActivity main = main();
		// The first main screen reports use and stores isUse as 0; the default of 1 keeps the wait
		// going until it is stored.
		assertTrue(AppHost.waitFor(() -> main.settingPrefs.getInt("isUse", 1) == 0));
		assertEquals(1, requests("act=use"));
		// A second main screen must not report again: its second course-list request shows it has
		// started, and the 300 ms more gives a late report time to appear.
		main();
		assertTrue(AppHost.waitFor(() -> requests("Act=GetCourseList") == 2));
		Thread.sleep(300);
		assertEquals(1, requests("act=use"));
	}

	@Test
	public void networkChangeToastsKindAndAsksLessonsToRefresh() throws Exception {
		MainActivity main = main();
		// Each network kind with its expected toast; the null row is Wi-Fi with the mobile entry
		// removed and the broadcast sent by hand.
		String[][] cases = { { "none", "网络未连接!" }, { "mobile", "网络为3G网络!" }, { "wifi", "网络为Wifi网络!" },
				{ null, "网络为Wifi网络!" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			if (c[0] != null) {
				AppHost.network(c[0]);
			} else { // a device without mobile data, on Wi-Fi
				ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
				shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
				main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			}
			assertTrue(c[1], toast(c[1]));
			// Exactly one toast per change.
			assertEquals(1, ShadowToast.shownToastCount());
		}
		// Each change, including the hand-sent one, also sends one refreshAction broadcast.
		assertEquals(cases.length, app.getBroadcastIntents().stream()
				.filter(i -> "refreshAction".equals(i.getAction())).count());

		AppHost.network("none"); // a device without Wi-Fi, its mobile data off
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		ShadowToast.reset();
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(toast("网络未连接!"));
	}

	@Test
	public void homeTabResumedAgainHearsLoginNoticeOnce() throws Exception {
		MainActivity main = AppHost.logIn("pupil", "secret"); // the home tab resumes once more as the log-in window closes
		// Going to downloads and back resumes the home tab once more.
		main.findViewById(R.id.thirdRadioBtn).performClick();
		main.findViewById(R.id.firstRadioBtn).performClick();
		AppHost.settle();
		String myCourses = "courses.example/Server/Login.ashx?Act=GetMyCourseList";
		// Counted before the notice, so only requests that it causes are compared.
		long before = requests(myCourses);
		main.sendBroadcast(new Intent("firstAction")); // as the automatic log-in sends it
		assertTrue(AppHost.waitFor(() -> requests(myCourses) > before));
		AppHost.settle();
		// After settling, exactly one more request: the notice is handled once, however often the
		// home tab resumed.
		assertEquals(before + 1, requests(myCourses));
	}

	@Test
	public void sameClassTappedAgainAfterGradesReloadKeepsItsLessons() throws Exception {
		Catalogue.MyClass c = someClass(false);
		classButton(main(), c); // the grades are loaded and kept for a later start
		StubServer.on("/Server/Login.ashx", "GetCourseList", req -> null); // now the home tab draws them from what was kept
		MainActivity main = main();
		classButton(main, c).performClick();
		// The first tap fetches the class's lessons once.
		assertTrue(AppHost.waitFor(() -> requests("GetCourseByMyClassID") == 1));
		main.findViewById(R.id.firstRadioBtn).performClick();
		classButton(main, c).performClick();
		assertEquals(R.id.secendRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		AppHost.settle();
		// Tapping the same class again after going home reuses its lessons and sends no second
		// request.
		assertEquals(1, requests("GetCourseByMyClassID"));
	}

	@Test
	public void backAsksToExitCancelStaysConfirmStopsDownloadsAndEnds() throws Exception {
		MainActivity main = main();
		// Back on the main screen asks to exit; cancel closes the dialog and leaves the screen and
		// its services running.
		main.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
		assertNull(app.getNextStoppedService());

		// Back on the embedded home activity brings up the same exit question.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof FirstActivity);
		home.onBackPressed();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Confirming stops the download service and kills the process, which Robolectric records
		// instead of ending the run.
		Intent stopped = app.getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
