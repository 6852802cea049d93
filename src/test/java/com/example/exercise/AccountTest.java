/*
 * Drives the app's account screens through their views and checks three things after each action:
 * what the screens show, what the app saved in its SharedPreferences and HttpUtil.cookies, and
 * which requests reached StubServer, whose log the helpers search by substring. Each test first
 * calls AppHost.prepare, so statics and the server start empty. Actions that start network work
 * are followed by AppHost.waitFor, because replies arrive on background threads and reach the
 * screen only as the main looper is idled.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.example.stub.AccountActs;
import com.example.stub.Catalogue;
import com.example.stub.CourseActs;
import com.example.stub.StubServer;
import com.example.stub.Users;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, automatic log-in, log out, register, feedback and "my courses" against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Runs before every test so that no user, session or static state left by an earlier test
	 * decides its outcome.
	 */
	@Before
	public void prepare() throws Exception {
		AppHost.prepare();
	}

	/**
	 * Opens the same private preference files the app writes, such as userfile for credentials and
	 * datafile for fetched courses.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Sets the text directly rather than through key events, so the field holds exactly the given
	 * string when the click handler reads it.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the listener at once on the test thread; any request it starts finishes
	 * later, which is why the checks that follow wait.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * A null active network is what the app reads as no connection; AppHost.network brings one
	 * back in the feedback test.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Waits because the toast follows a background reply; showedToast matches any toast since the
	 * last reset, not just the latest.
	 */
	private static boolean toasted(String text) {
		return AppHost.waitFor(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Looks through every broadcast recorded since the last clear, which is why logOut clears them
	 * first.
	 */
	private static boolean broadcast(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	/**
	 * Substring match against every request line StubServer has logged, so a path fragment or an
	 * Act parameter alone is enough.
	 */
	private static boolean sent(String act) {
		for (String line : StubServer.log())
			if (line.contains(act))
				return true;
		return false;
	}

	/** Saves credentials as the app's log-in does, then starts MainActivity as after the splash. */
	private static MainActivity startWithSaved(String name, String password) throws Exception {
		// Writes both values Base64-encoded under u and p, the encoding the log-in test decodes
		// from this file; commit is synchronous, so they are stored before MainActivity starts.
		prefs("userfile").edit().putString("u", CommonUtils.encodeUrlBase64(name))
				.putString("p", CommonUtils.encodeUrlBase64(password)).commit();
		return (MainActivity) AppHost.launch(MainActivity.class);
	}

	private static boolean loggedInPanel(MainActivity main) {
		// Both halves must have switched: the log-in part hidden and the user part shown.
		return main.loginPartLayout1.getVisibility() == View.GONE
				&& main.loginPartLayout2.getVisibility() == View.VISIBLE;
	}

	@Test
	public void logInShowsPanelSavesCredentialsAndShowsActivationTab() throws Exception {
		MainActivity main = AppHost.logIn("pupil", "secret");

		// No wait is needed here, since AppHost.logIn returns only after LoginActivity has
		// finished.
		assertTrue(ShadowToast.showedToast("登录成功."));
		assertTrue(loggedInPanel(main));
		assertEquals("pupil", main.userNickNameText.getText().toString());
		assertEquals("学生", main.userRoleText.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.fivethRadioButton.getVisibility());
		assertTrue(HttpUtil.cookies.containsKey("StubSession"));
		assertEquals("pupil", CommonUtils.decodeUrlBase64(prefs("userfile").getString("u", "")));
		assertEquals("secret", CommonUtils.decodeUrlBase64(prefs("userfile").getString("p", "")));
		assertEquals("0", prefs("userfile").getString("d", null));
		assertTrue(broadcast("refreshAction"));
		// The avatar is fetched in the background after the panel switches, so only a wait can see
		// it set.
		assertTrue(AppHost.waitFor(() -> main.userIconImage.getDrawable() != null));
	}

	@Test
	public void logInRefusedShowsServerMessageAndKeepsWindow() throws Exception {
		AccountActs.addUser("pupil", "secret");
		// Launched directly, without StartActivity and with nothing saved, so the screen opens
		// logged out.
		MainActivity main = (MainActivity) AppHost.launch(MainActivity.class);
		tap(main, R.id.loginBtn);
		LoginActivity login = (LoginActivity) AppHost.open();
		type(login, R.id.userNameAutoText, "pupil");
		type(login, R.id.userPassEditText, "wrong");
		tap(login, R.id.loginBtn);

		assertTrue(toasted("用户名或密码错误!"));
		// After a refusal the window stays open, its form shown again and the loading layer
		// hidden.
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.contentLayout.getVisibility());
		assertEquals(View.GONE, login.loadingLayout.getVisibility());
		assertNull(CommonUtils.currentUser);
		assertFalse(loggedInPanel(main));
	}

	@Test
	public void autoLogInWithSavedCredentialsShowsPanelAndFetchesMyCourses() throws Exception {
		AccountActs.addUser("pupil", "secret");
		// The first class of the first grade is marked bought, so its ID must appear in the saved
		// course list.
		int bought = Catalogue.grades.get(0).classes.get(0).id;
		CourseActs.markBought(bought);
		MainActivity main = startWithSaved("pupil", "secret");

		// Automatic log-in runs in the background from the saved credentials, so the panel
		// switches only after some looper time.
		assertTrue(AppHost.waitFor(() -> loggedInPanel(main)));
		assertTrue(sent("a.learning.example/new/User/LoginValid"));
		assertEquals("pupil", main.userNickNameText.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.fivethRadioButton.getVisibility());
		assertTrue(ShadowToast.showedToast("登录成功."));
		// firstAction: LoginReceiver fetches the session's classes into datafile "mycourse"
		assertTrue(AppHost.waitFor(() -> sent("courses.example/Server/Login.ashx?Act=GetMyCourseList")
				&& prefs("datafile").getString("mycourse", "").contains("\"ID\":" + bought)));
	}

	@Test
	public void autoLogInRefusedOfflineOrWithoutSavedName() throws Exception {
		AppHost.launch(MainActivity.class);
		// Gives the app time to make its start-up requests, so the missing LoginValid request
		// below is not just early; the wait's result is not checked.
		AppHost.waitFor(() -> sent("GetMyCourseList"));
		assertFalse(sent("LoginValid"));

		AccountActs.addUser("pupil", "secret");
		// The saved password differs from the registered one, so the automatic log-in is refused.
		MainActivity refused = startWithSaved("pupil", "changed");
		assertTrue(toasted("用户名或密码错误!"));
		assertFalse(loggedInPanel(refused));
		assertNull(CommonUtils.currentUser);

		offline();
		// The wrong saved password is overwritten with the right one, so only the missing network
		// explains the error toast.
		startWithSaved("pupil", "secret");
		assertTrue(toasted("网络连接出错!"));
	}

	@Test
	public void logOutClearsUserCookiesAndSavedCredentials() throws Exception {
		MainActivity main = AppHost.logIn("pupil", "secret");
		// Opens the question tab first, so the check below shows that log-out removes its content
		// (ask_name) from the frame.
		tap(main, R.id.questionBtn);
		LoginActivity logout = logOut(main);

		assertTrue(ShadowToast.showedToast("已成功注销!"));
		assertTrue(logout.isFinishing());
		assertEquals(View.VISIBLE, main.loginPartLayout1.getVisibility());
		assertEquals(View.GONE, main.loginPartLayout2.getVisibility());
		assertEquals(View.GONE, MainActivity.fivethRadioButton.getVisibility());
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		assertNull(MainActivity.contentFrame.findViewById(R.id.ask_name));
		assertNull(CommonUtils.currentUser);
		assertTrue(HttpUtil.cookies.isEmpty());
		// The whole userfile is emptied, not just the u and p keys.
		assertTrue(prefs("userfile").getAll().isEmpty());
		assertTrue(broadcast("refreshAction"));

		// Destroys the finished log-out window and resumes MainActivity before the second round.
		AppHost.closeFinished();
		AppHost.logIn("pupil", "secret");
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		// The class grid in grade block 1 is drawn only after the course list arrives, so
		// classButton returns null until then.
		assertTrue(AppHost.waitFor(() -> AppHost.classButton(home, 1, "数学人教版") != null));
		AppHost.classButton(home, 1, "数学人教版").performClick();
		tap(main, R.id.fourthRadioBtn);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ExerciseInterfaceActivity);
		// Clears the first round's toasts so the checks below see only what this log-out shows.
		ShadowToast.reset();
		logOut(main);
		assertTrue(ShadowToast.showedToast("已成功注销!"));
		// Logging out from the exercise screen must neither ask for a log-in nor start another
		// activity.
		assertFalse(ShadowToast.showedToast("请先登录帐号再做题!"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
	}

	/** Opens the log-out window from the logged-in panel and confirms it; returns that window. */
	private static LoginActivity logOut(MainActivity main) throws Exception {
		tap(main, R.id.logoutBtn);
		LoginActivity logout = (LoginActivity) AppHost.open();
		// The same LoginActivity serves for log-out: its name field is disabled and its button
		// reads 注销.
		assertFalse(logout.userNameText.isEnabled());
		assertEquals("注销", ((TextView) logout.findViewById(R.id.loginBtn)).getText().toString());
		// Drops the log-in's broadcasts so that a refreshAction seen afterwards comes from the
		// log-out.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		tap(logout, R.id.loginBtn);
		return logout;
	}

	/** Opens RegisterActivity from the not-logged-in panel and fills the form as the user reads it. */
	private static RegisterActivity register(String name, String password, String repeat) throws Exception {
		MainActivity main = (MainActivity) AppHost.launch(MainActivity.class);
		tap(main, R.id.registerBtn);
		RegisterActivity reg = (RegisterActivity) AppHost.open();
		type(reg, R.id.regNameEditText, name);
		type(reg, R.id.regPassEditText, password);
		type(reg, R.id.regrePassEditText, repeat);
		// The code is read from what the view draws, so the form carries the code shown at that
		// moment.
		type(reg, R.id.reg_validateEditText, AppHost.drawnText(reg.findViewById(R.id.validateView)));
		// Ticks the agreement; tapping the box again unticks it.
		tap(reg, R.id.protocolCheckBox);
		return reg;
	}

	@Test
	public void registerThenLogsInAndShowsPanel() throws Exception {
		RegisterActivity reg = register("newpupil", "pw123", "pw123");
		tap(reg, R.id.RegBtn);

		// Registration opens no MainActivity of its own; the existing one is reached through its
		// static instance.
		MainActivity main = MainActivity.instance;
		assertTrue(AppHost.waitFor(() -> loggedInPanel(main)));
		assertTrue(ShadowToast.showedToast("注册成功!"));
		assertTrue(ShadowToast.showedToast("登录成功."));
		assertTrue(reg.isFinishing());
		// After registering, the app logs the new user in with a CheckLogin request.
		assertTrue(sent("Act=CheckLogin"));
		assertEquals("newpupil", CommonUtils.currentUser.getNickName());
		assertEquals("newpupil", main.userNickNameText.getText().toString());
		assertEquals("学生", main.userRoleText.getText().toString());
		assertTrue(HttpUtil.cookies.containsKey("StubSession"));
		assertEquals("newpupil", CommonUtils.decodeUrlBase64(prefs("userfile").getString("u", "")));
		assertEquals("pw123", CommonUtils.decodeUrlBase64(prefs("userfile").getString("p", "")));
	}

	@Test
	public void registerChecksCodePasswordsAndAgreementBeforeSending() throws Exception {
		RegisterActivity reg = register("newpupil", "pw123", "pw124");
		tap(reg, R.id.RegBtn);
		// Mismatched passwords are refused before any request is sent.
		assertTrue(ShadowToast.showedToast("两次密码不一致！"));

		type(reg, R.id.regrePassEditText, "pw123");
		// code is the one register typed into the form; tapping the view below draws a new one.
		String code = AppHost.drawnText(reg.findViewById(R.id.validateView));
		tap(reg, R.id.validateView);
		String redrawn = AppHost.drawnText(reg.findViewById(R.id.validateView));
		assertEquals(4, redrawn.length());
		// The new code is picked at random and can equal the old one; then the typed code is still
		// right, so the code check is skipped.
		if (!redrawn.equals(code)) {
			tap(reg, R.id.RegBtn);
			assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		}
		type(reg, R.id.reg_validateEditText, redrawn);
		// This second tap unticks the agreement that register ticked, which is what the next tap
		// of RegBtn refuses.
		tap(reg, R.id.protocolCheckBox);
		tap(reg, R.id.RegBtn);
		assertEquals("请认真阅读协议", ShadowToast.getTextOfLatestToast());
		// None of the refusals sent a registration request.
		assertFalse(sent("RegisterUser"));
		assertEquals(View.VISIBLE, reg.contentLayout.getVisibility());
	}

	@Test
	public void registerTakenNameShowsServerMessage() throws Exception {
		AccountActs.addUser("pupil", "secret");
		RegisterActivity reg = register("pupil", "other", "other");
		tap(reg, R.id.RegBtn);

		assertTrue(toasted("该用户名已被注册!"));
		assertFalse(reg.isFinishing());
		assertEquals(View.VISIBLE, reg.contentLayout.getVisibility());
		assertEquals(View.GONE, reg.loadingLayout.getVisibility());
		// A failed registration does not go on to log in.
		assertFalse(sent("CheckLogin"));
		assertNull(CommonUtils.currentUser);
	}

	/** Opens the feedback window from the settings popup. */
	private static SuggestionActivity openFeedback(MainActivity main) throws Exception {
		tap(main, R.id.setCheckBox);
		// The settings checkbox shows a popup; its feedback button opens SuggestionActivity.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.suggestionBtn).performClick();
		return (SuggestionActivity) AppHost.open();
	}

	@Test
	public void feedbackIsSentWithUserId() throws Exception {
		MainActivity main = AppHost.logIn("pupil", "secret");
		SuggestionActivity feedback = openFeedback(main);
		// Padded with spaces: the server is expected to receive the trimmed text.
		type(feedback, R.id.feedbackEditText, "  视频很清楚  ");
		tap(feedback, R.id.submitBtn);

		assertTrue(AppHost.waitFor(feedback::isFinishing));
		assertTrue(ShadowToast.showedToast("提交成功,感谢您的意见!"));
		List<String[]> got = AccountActs.feedback();
		assertEquals(1, got.size());
		// Each feedback entry holds the user ID at index 0 and the text at index 1.
		assertEquals(CommonUtils.currentUser.getUserId(), got.get(0)[0]);
		assertEquals("视频很清楚", got.get(0)[1]);
	}

	@Test
	public void feedbackEmptyIsRefusedAndFailureShowsErrorLayout() throws Exception {
		// No log-in here: neither the empty-text check nor the offline failure needs a user.
		SuggestionActivity feedback = openFeedback((MainActivity) AppHost.launch(MainActivity.class));
		type(feedback, R.id.feedbackEditText, "   ");
		tap(feedback, R.id.submitBtn);
		// The empty-text check is synchronous, so the latest toast can be read at once.
		assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, feedback.contentLayout.getVisibility());

		offline();
		type(feedback, R.id.feedbackEditText, "好");
		tap(feedback, R.id.submitBtn);
		// The offline failure shows the error layout and keeps the typed text for another try.
		assertTrue(toasted("网络未连接！"));
		assertEquals(View.VISIBLE, feedback.errorLayout.getVisibility());
		assertEquals(View.GONE, feedback.loadingLayout.getVisibility());
		assertFalse(feedback.isFinishing());
		assertTrue(AccountActs.feedback().isEmpty());
		assertEquals(View.VISIBLE, feedback.contentLayout.getVisibility()); // the text stays, to send again
		assertEquals("好", ((TextView) feedback.findViewById(R.id.feedbackEditText)).getText().toString());
		// Restores wifi and broadcasts the change, so tapping submit again sends the kept text.
		AppHost.network("wifi");
		tap(feedback, R.id.submitBtn);
		assertTrue(AppHost.waitFor(feedback::isFinishing));
		assertEquals(1, AccountActs.feedback().size());
	}

	@Test
	public void avatarCutMidwayIsFetchedAgainAtNextLogIn() throws Exception {
		byte[] png;
		// Reads the whole picture once from the image host, so its bytes can be served below.
		try (InputStream in = new URL("http://img.example/new/User/HeadPic/whole.png").openStream()) {
			png = in.readAllBytes();
		}
		// the picture's host: the first download's connection breaks halfway, the next one is whole
		ServerSocket host = new ServerSocket(0, 5, InetAddress.getByName("img.example"));
		AtomicInteger served = new AtomicInteger();
		new Thread(() -> {
			try {
				while (true)
					try (Socket s = host.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Skips the request headers up to the blank line that ends them.
						while (!request.readLine().isEmpty())
							;
						boolean cut = served.getAndIncrement() == 0;
						OutputStream out = s.getOutputStream();
						// Declares one chunk of the full length, in hex: a 1000-byte picture gives
						// 3e8.
						out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\n"
								+ Integer.toHexString(png.length) + "\r\n").getBytes());
						// The first reply sends only half the declared bytes and no closing chunk
						// before the socket closes, so that download ends short; later replies are
						// whole.
						out.write(png, 0, cut ? png.length / 2 : png.length);
						if (!cut)
							out.write("\r\n0\r\n\r\n".getBytes());
					}
			} catch (IOException closed) {
			}
		}).start();
		// A name unique to this run, so a file left by an earlier run cannot meet the length
		// check.
		String name = "cut" + System.nanoTime() + ".png";
		AccountActs.addUser("pupil", "secret");
		Users.find("pupil").data.put("HeadPic", "http://img.example:" + host.getLocalPort() + "/" + name);
		AppHost.logIn("pupil", "secret");
		// Waits for the cut download, then lets the app finish handling the broken stream.
		assertTrue(AppHost.waitFor(() -> served.get() == 1));
		AppHost.settle();

		AppHost.launch(MainActivity.class); // the next start logs in with the saved name
		// The picture is expected in this folder, named after the last segment of its URL.
		File saved = new File("/mnt/sdcard/233/savepic/" + name);
		// A second request and a file of the full length show that the cut copy was not kept.
		assertTrue(AppHost.waitFor(() -> served.get() == 2 && saved.length() == png.length));
		saved.delete();
		// Closing the socket makes accept throw, which ends the serving thread.
		host.close();
	}

	@Test
	public void myCoursesAfterLogInLandInDatafile() throws Exception {
		int bought = Catalogue.grades.get(1).classes.get(0).id;
		CourseActs.markBought(bought);
		MainActivity main = AppHost.logIn("pupil", "secret");
		// logIn leaves MainActivity on top of AppHost's stack.
		assertSame(main, AppHost.current());

		// FirstActivity.onResume runs CourseListTask with the session once LoginActivity closes
		assertTrue(AppHost.waitFor(() -> prefs("datafile").getString("mycourse", "").contains("\"ID\":" + bought)));
		// The reply is saved as the server sent it, a JSON object that starts with S set to "1".
		assertTrue(prefs("datafile").getString("mycourse", "").startsWith("{\"S\":\"1\""));
	}
}
