/*
 * Exercises the Q&A screens end to end under Robolectric on a tablet-sized configuration. Other
 * users act through static helpers that log in over HTTP and post App.ashx forms; the logged-in
 * user acts only by tapping and typing in the app's views. phone() is the base of ask, answer,
 * followUp and newest, and the tests check results both in the views and by reading the server's
 * lists back with newest() or GetAskInfo. openHub, openMine and openFromAll navigate through
 * AppHost and keep main and hub in fields for the running test. Loads are asynchronous, so every
 * check of a list or toast goes through AppHost.waitFor, and rows are found with row(), which
 * corrects for the header and the scroll offset.
 */
package com.example.exercise;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stub.AccountActs;
import com.example.stub.StubServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Q&A section as a logged-in user reaches it from MainActivity's panel (a tablet screen). Other
 * users' questions, answers and follow-ups come from their own phones: plain requests to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class QuestionsTest {
	/**
	 * PW is the one password that phone() registers and AppHost.logIn uses for every user. PICTURE
	 * is the prefix of the img tag that an uploaded picture leaves in a title or answer; tests
	 * match it with startsWith or with a regex ending in digits and ".jpg />".
	 */
	private static final String PW = "pw", PICTURE = "<img src=http://images.example/shoujiwenda/image/";
	/**
	 * Set by openHub and used by listsLoadPagesRefreshAndOpenWindows to read the activities
	 * started from the panel; it stays null in tests that never call openHub.
	 */
	private MainActivity main;
	/**
	 * Set by openHub from the static QusetionActivity.instance; openFromAll logs in again only
	 * while this is still null, so a second openFromAll in one test reuses the same hub.
	 */
	private QusetionActivity hub;

	@Test
	public void hubCreatedWithoutAUserShowsNoRowsOfTheUserBefore() throws Exception {
		// The pupil answers one question and asks one, so "my questions" and "my answers" each get
		// one row and "all questions" gets two.
		answer("pupil", ask("teacher", "一周有几天？"), "一周有七天。");
		ask("pupil", "一年有几个月？");
		openHub("pupil");
		// Captured before the logout, so the wait below can still check the page the first hub
		// created.
		MyProblems before = all();
		assertTrue(AppHost.waitFor(() -> MyQusetionAct.instance.adapter.getCount() == 1
				&& MyResponse.instance.adapter.getCount() == 1 && before.adapter.getCount() == 2));
		// With a user logged in, loginBtn on the login screen logs out, as the toast below shows,
		// instead of logging in.
		main.openLogin();
		Activity logout = AppHost.open();
		tap(logout, R.id.loginBtn);
		assertTrue(ShadowToast.showedToast("已成功注销!") && logout.isFinishing());
		AppHost.closeFinished();

		// The hub is launched directly with no user logged in; the static adapters that held one
		// row each above must now be empty, and so must the "third" page of the new hub.
		QusetionActivity again = (QusetionActivity) AppHost.launch(QusetionActivity.class);
		assertTrue(toast("请登录"));
		assertEquals(0, MyQusetionAct.instance.adapter.getCount());
		assertEquals(0, MyResponse.instance.adapter.getCount());
		assertEquals(0, ((MyProblems) again.getLocalActivityManager().getActivity("third")).adapter.getCount());
	}

	@Test
	public void questionWindowWhoseAnswersFailToLoadShowsNoAnswers() throws Exception {
		ask("pupil", "一天有几个小时？");
		// The handler returns null for GetAskInfo, so the window gets no usable answer list; the
		// test expects the "no answer" toast and the loader image to stay visible.
		StubServer.on("/Server/App.ashx", "GetAskInfo", req -> null);
		MyQusetionWindow win = openMine();
		assertTrue(toast("暂无回答"));
		assertEquals(View.VISIBLE, win.loaderImage.getVisibility());
	}

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from AppHost's prepared state and builds its
		// own questions and answers.
		AppHost.prepare();
	}

	/** A user's phone: logs in and sends one App.ashx act with the form; returns the reply. */
	static JSONObject phone(String user, String act, String... form) throws Exception {
		// The user is registered again on every call, even for a user that phone() has already
		// used.
		AccountActs.addUser(user, PW);
		HttpURLConnection login = post("http://api.coursesite.example/new/User/LoginValid/", null,
				"loginName=" + user + "&passWord=" + PW);
		// Keeps only the first "name=value" part of the login cookie and drops its attributes; a
		// login reply without Set-Cookie would make getHeaderField return null and this line would
		// throw.
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		StringBuilder body = new StringBuilder("Act=" + act);
		// form holds name/value pairs, so it must have an even length; an odd one reads past the
		// end at form[i + 1]. Only values are URL-encoded, so with enc() already applied a Title
		// is encoded twice.
		for (int i = 0; i < form.length; i += 2)
			body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], UTF_8));
		// read() throws if the server answers with an error status, so a rejected act fails the
		// test here rather than returning a JSON error.
		return new JSONObject(read(post("http://api.exam.example/Server/App.ashx", cookie, body.toString())));
	}

	/** A form (String) or a picture (File, multipart as imgFile) posted as the app posts them. */
	private static HttpURLConnection post(String url, String cookie, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Needed before getOutputStream; writing a body also turns the request into a POST, which
		// is how every App.ashx and login call here is sent.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", body instanceof File ? "multipart/form-data; boundary=xx"
				: "application/x-www-form-urlencoded");
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		// The stream is closed before the caller reads headers or the body, which completes the
		// request.
		try (OutputStream out = c.getOutputStream()) {
			if (body instanceof File) {
				// A single multipart part named imgFile with a fixed file name and boundary "xx";
				// the bytes of the File follow unchanged and the closing boundary ends the body.
				out.write(("--xx\r\nContent-Disposition: form-data; name=\"imgFile\"; filename=\"a.jpg\"\r\n\r\n")
						.getBytes(UTF_8));
				out.write(Files.readAllBytes(((File) body).toPath()));
				out.write("\r\n--xx--\r\n".getBytes(UTF_8));
			} else {
				// A String body goes out as given, so the caller must have encoded it already.
				out.write(body.toString().getBytes(UTF_8));
			}
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		// Reads the whole reply as UTF-8; the connection is only sent and answered at this point
		// if nothing earlier asked for a header.
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/** A picture sent from a phone to upimg.asp; returns its URL. */
	static String upload(String name) throws Exception {
		// The upload carries no cookie. The "url" field of the reply is URL-decoded, so tests can
		// put the result straight into an img tag.
		return dec(new JSONObject(read(post("http://app.example/search/shoujiapp/upimg.asp", null,
				Gallery.picture(name)))).getString("url"));
	}

	/** Text as the app sends Title and Content: URL-encoded before the form encodes it again. */
	static String enc(String text) {
		// Passing a null text makes URLEncoder.encode throw, so every question, answer and
		// follow-up needs real text.
		return URLEncoder.encode(text, UTF_8);
	}

	static String dec(String text) {
		// Reverses enc(); newest(), upload() and the answer checks all read server fields through
		// it.
		return URLDecoder.decode(text, UTF_8);
	}

	/** The user asks in 二年级 (code 493), class 201, from his phone; returns the question's id. */
	static String ask(String user, String text) throws Exception {
		// Types 14 is the act's add-question mode; the id is not in the reply, so it is read back
		// as the newest listed question.
		phone(user, "AddAsk", "Types", "14", "FSClassID", "493", "TypeID", "201", "Title", enc(text));
		// Relies on a new question always being listed first; a question asked by another user at
		// the same moment would give the wrong id.
		return newest("ID");
	}

	/** A field of the newest question as the stand-in lists it, decoded. */
	static String newest(String key) throws Exception {
		// Always reads as "pupil" with Types 13, the same list "all questions" shows. It takes
		// element 0, the newest, so it reflects the last question added or edited only while no
		// newer question exists.
		return dec(phone("pupil", "GetAskList", "Types", "13").getJSONArray("AskList").getJSONObject(0).getString(key));
	}

	/** The user answers from his phone; returns the answer's id. */
	static String answer(String user, String askId, String text) throws Exception {
		phone(user, "AddAnswer", "AskID", askId, "Content", enc(text));
		// The new answer's id is taken from the last element of AnswerList, which relies on
		// answers being listed oldest first. The tests that read index 0 or 1 of AnswerList depend
		// on the same order.
		JSONArray answers = phone(user, "GetAskInfo", "AskID", askId).getJSONArray("AnswerList");
		return answers.getJSONObject(answers.length() - 1).getString("ID");
	}

	static void followUp(String user, String type, String askId, String answerId, String text) throws Exception {
		// type is "3" when the asker follows up and "4" when the answerer replies in the tests
		// below. askId goes in the ZhuiWenID field.
		phone(user, "AddZhuiWen", "Types", type, "ZhuiWenID", askId, "AnswerID", answerId, "Content", enc(text));
	}

	/** Logs the user in through the app and opens the Q&A hub from the logged-in panel. */
	private void openHub(String user) throws Exception {
		// main and hub are replaced on every call, so a test that opens the hub twice keeps only
		// the latest.
		main = AppHost.logIn(user, PW);
		// The static hub instance is only valid after this click has created QusetionActivity.
		main.findViewById(R.id.questionBtn).performClick();
		hub = QusetionActivity.instance;
	}

	/** Opens the hub and the user's own newest question from "my questions". */
	private MyQusetionWindow openMine() throws Exception {
		openHub("pupil");
		// Waits until the first row is laid out; a count alone is not enough because the row is
		// tapped next.
		assertTrue(AppHost.waitFor(() -> row(MyQusetionAct.instance.listView, 0) != null));
		tap(row(MyQusetionAct.instance.listView, 0), R.id.myqusetion_ly);
		// AppHost.open is used as the activity the click just started, so the tap must come first.
		return (MyQusetionWindow) AppHost.open();
	}

	/** Opens the hub and a question from "all questions". */
	private MyReponseWindow openFromAll(int position) throws Exception {
		if (hub == null)
			openHub("pupil");
		// Switches the pager to "all questions" before waiting, so its list has been asked to
		// load.
		tap(hub, R.id.ask_tx3);
		// position counts adapter items, newest first; the header is added inside row().
		assertTrue(AppHost.waitFor(() -> row(all().listView, position) != null));
		tap(row(all().listView, position), R.id.problems_ly);
		return (MyReponseWindow) AppHost.open();
	}

	private MyProblems all() {
		// The "all questions" page is registered in the hub's LocalActivityManager under "third";
		// the cast fails if the hub was created without it.
		return (MyProblems) hub.getLocalActivityManager().getActivity("third");
	}

	/**
	 * root must be an Activity or a View, or the cast throws; an id missing from root gives null
	 * and the click throws.
	 */
	private static void tap(Object root, int id) {
		(root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** What the views show, joined by "|". */
	private static String text(Object root, int... ids) {
		// The bar is added only once something has been appended, so an empty first text gives no
		// leading bar; the tests' expected strings assume non-empty first views.
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) (root instanceof Activity
					? ((Activity) root).findViewById(id) : ((View) root).findViewById(id))).getText());
		return sb.toString();
	}

	/** The row view that shows the adapter's item at that position (the list counts its header). */
	private static View row(ListView list, int position) {
		// Child views are indexed from the first visible row, headers included. With one header
		// and the list scrolled to the top, position 11 maps to child 12; when the row is scrolled
		// off screen getChildAt returns null, which the callers wait on.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static boolean toast(String text) {
		// Keeps polling until the toast with exactly this text has been shown; toasts from before
		// ShadowToast.reset no longer count.
		return AppHost.waitFor(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void hubShowsTheUsersCountsAndSwitchesPages() throws Exception {
		String theirs = ask("teacher", "三角形有几条边？");
		// The teacher adopts the pupil's answer, so the pupil's one answer is also one adopted
		// answer, which the hub shows as 100%.
		phone("teacher", "RightAnswer", "AskID", theirs, "AnswerID", answer("pupil", theirs, "三条边。"));
		// Gives the pupil one question of his own, answered by the teacher, for the other counts.
		answer("teacher", ask("pupil", "十以内加法怎么算？"), "一个一个数。");

		openHub("pupil");
		assertTrue(AppHost.waitFor(() -> text(hub, R.id.ask_favourable).equals("100%")));
		// The name and three counts, each 1 from the setup above.
		assertEquals("pupil|1|1|1", text(hub, R.id.ask_name, R.id.ask_qusetion, R.id.ask_have_qusetion, R.id.ask_reply));
		// Waits for the user's picture to load as well as the text.
		assertTrue(AppHost.waitFor(() -> AppHost.loaded(hub.askImage)));
		tap(hub, R.id.ask_tx3);
		// ask_tx3 moves the pager to page 2 and starts an animation on the arrow; ask_ly2 moves it
		// to page 1.
		assertEquals(2, hub.pager.getCurrentItem());
		assertNotNull(hub.arrowImage.getAnimation());
		tap(hub, R.id.ask_ly2);
		assertEquals(1, hub.pager.getCurrentItem());
	}

	@Test
	public void listsLoadPagesRefreshAndOpenWindows() throws Exception {
		String first = ask("teacher", "第1题");
		answer("pupil", first, "较早的回答");
		answer("tutor", first, "最新的回答");
		// Eleven teacher questions plus the pupil's make twelve, one more than a page of ten plus
		// one.
		for (int i = 2; i <= 11; i++)
			ask("teacher", "第" + i + "题");
		String mine = ask("pupil", "我自己的问题");

		openHub("pupil");
		tap(hub, R.id.ask_tx3);
		MyProblems all = all();
		// The first page holds ten rows; the pupil's question, asked last, is row 0.
		assertTrue(AppHost.waitFor(() -> all.adapter.getCount() == 10 && row(all.listView, 0) != null));
		// With no answers the content line shows the placeholder; the class line comes from the
		// codes that ask() sends.
		assertEquals("pupil|我自己的问题|暂无回答|二年级：语文人教版", text(row(all.listView, 0), R.id.problems_name,
				R.id.problems_tt, R.id.problems_content, R.id.problems_class));
		StartExample.scrollToEnd(all.listView);
		// Scrolling to the end loads page 2, which adds the remaining two questions for a total of
		// twelve.
		assertTrue(AppHost.waitFor(() -> all.adapter.getCount() == 12));
		StartExample.scrollToEnd(all.listView);
		// A scroll past a short page sets loadFinished and adds nothing.
		assertTrue(AppHost.waitFor(() -> all.listView.loadFinished) && all.adapter.getCount() == 12);
		// Row 11 is the oldest question, with two answers and the newest of them shown.
		assertEquals("第1题|2|回答：最新的回答", text(row(all.listView, 11), R.id.problems_tt, R.id.problems_num,
				R.id.problems_content));
		StartExample.scrollToEnd(all.listView);
		// Once loadFinished is set, further scrolls send no request for a third page.
		assertFalse(StubServer.log().stream().anyMatch(l -> l.contains("Types=13&Page=3")));
		StartExample.pull(all.listView);
		// Pulling to refresh drops the loaded pages and reloads only the first ten.
		assertTrue(AppHost.waitFor(() -> all.adapter.getCount() == 10));
		// Scrolls back to the top so row 0 has a view to tap.
		all.listView.setSelection(0);
		assertTrue(AppHost.waitFor(() -> row(all.listView, 0) != null));
		tap(row(all.listView, 0), R.id.problems_ly);
		// Rows opened from "all questions" pass the question id under "id"; "my questions" uses
		// "ID" and "my answers" uses "id", as checked below.
		assertEquals(mine, shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		// MyQusetionAct, MyResponse and MyProblems expose their static instance only after the hub
		// has created them.
		MyQusetionAct asked = MyQusetionAct.instance;
		tap(hub, R.id.ask_tx1);
		assertTrue(AppHost.waitFor(() -> asked.adapter.getCount() == 1 && row(asked.listView, 0) != null));
		assertEquals("未处理", text(row(asked.listView, 0), R.id.myqusetion_solve));
		tap(row(asked.listView, 0), R.id.myqusetion_ly);
		assertEquals(mine, shadowOf(main).getNextStartedActivity().getStringExtra("ID"));
		MyResponse answered = MyResponse.instance;
		tap(hub, R.id.ask_tx2);
		assertTrue(AppHost.waitFor(() -> answered.adapter.getCount() == 1 && row(answered.listView, 0) != null));
		// The pupil answered the first question, whose asker, the teacher, has adopted nothing
		// yet.
		assertEquals("提问者：teacher|等提问者处理", text(row(answered.listView, 0), R.id.myresponse_name,
				R.id.myresponse_list_comment_text));
		tap(row(answered.listView, 0), R.id.myresponse_ly);
		assertEquals(first, shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void askWithGradeClassAndPictureShowsInTheLists() throws Exception {
		openHub("pupil");
		tap(hub, R.id.ask_qusetion_click);
		MyQusetionClick ask = (MyQusetionClick) AppHost.open();
		// The class adapter must exist before the grade popup is used, or the class list has
		// nothing to fill.
		assertTrue(AppHost.waitFor(() -> ask.classAdapter != null));
		tap(ask, R.id.myqusetion_click_spinner1);
		tap(ask.gradePopupView, R.id.two_grade);
		// After choosing the second grade, the class list reloads and its first class has
		// MyClassID "201".
		assertTrue(AppHost.waitFor(() -> !ask.classList.isEmpty() && ask.classList.get(0).get("MyClassID").equals("201")));
		tap(ask, R.id.myqusetion_click_spinner2);
		// The class list is shown as a list view; its child 1 is the second class.
		assertTrue(AppHost.waitFor(() -> ask.classListView.isShown() && ask.classListView.getChildAt(1) != null));
		assertEquals("数学人教版", text(ask.classListView.getChildAt(1), R.id.spinner_txt));
		// Item 1 is picked with a click, and its name then shows on spinner2.
		ask.classListView.performItemClick(ask.classListView.getChildAt(1), 1, 1);
		assertEquals("数学人教版", text(ask, R.id.myqusetion_click_spinner2));
		type(ask, R.id.myqusetion_click_content, "这道题怎么做？");
		tap(ask, R.id.myqusetion_click_camera);
		tap(ask.cameraPopupView, R.id.Spinner3_camer);
		// Gallery.answer delivers the picked picture to the activity, which starts uploading it.
		Gallery.answer(ask, Gallery.picture("题目.jpg"));
		// Submitting while the upload is still running is refused with a toast; the question is
		// only sent after the upload succeeds.
		tap(ask, R.id.myqusetion_click_reply);
		assertTrue(ShadowToast.showedToast("图片正在上传,请稍后提交"));
		assertTrue(toast("图片提交成功"));
		tap(ask, R.id.myqusetion_click_reply);
		// On success the ask screen finishes itself, and closeFinished returns to the hub.
		assertTrue(toast("提问成功") && ask.isFinishing());
		AppHost.closeFinished();

		MyQusetionAct mine = MyQusetionAct.instance;
		assertTrue(AppHost.waitFor(() -> mine.adapter.getCount() == 1 && row(mine.listView, 0) != null));
		// The title in "my questions" starts with a space, and the class line joins grade and
		// class name with a colon.
		assertEquals(" 这道题怎么做？|二年级:数学人教版", text(row(mine.listView, 0), R.id.myqusetion_title,
				R.id.myqusetion_className));
		assertTrue(row(mine.listView, 0).findViewById(R.id.myqusetion_img).isShown());
		// The hub's question count updates to 1.
		assertTrue(AppHost.waitFor(() -> text(hub, R.id.ask_qusetion).equals("1")));
		tap(hub, R.id.ask_tx3);
		// The "all questions" page has loaded already, so it needs a pull to show the new
		// question.
		StartExample.pull(all().listView);
		assertTrue(AppHost.waitFor(() -> all().adapter.getCount() == 1 && row(all().listView, 0) != null));
		assertEquals("这道题怎么做？", text(row(all().listView, 0), R.id.problems_tt));
		// The server title holds the typed text followed by the uploaded picture's img tag.
		assertTrue(newest("OtherTitle").matches("这道题怎么做？" + PICTURE + "\\d+.jpg />"));
	}

	@Test
	public void askFromALessonNeedsALogInAndFiveCharactersAndSurvivesAFailedUpload() throws Exception {
		// state "1" marks a question asked from a lesson; className combines grade, term and
		// subject, and the assertions at the end check that only the grade and subject reach the
		// server.
		Intent lesson = new Intent(RuntimeEnvironment.getApplication(), MyQusetionClick.class).putExtra("state", "1")
				.putExtra("className", "二年级上学期数学人教版").putExtra("classId", "202").putExtra("courseid", "2021");
		// MainActivity is launched first, so the ask screen opens on top of the app's main screen.
		AppHost.launch(MainActivity.class);
		MyQusetionClick ask = (MyQusetionClick) AppHost.launch(lesson);
		type(ask, R.id.myqusetion_click_content, "钟面上有几个数？");
		tap(ask, R.id.myqusetion_click_reply);
		// With no user logged in, submitting is refused and the login screen is started.
		assertTrue(ShadowToast.showedToast("请登录再提问"));
		assertEquals(LoginActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		tap(ask, R.id.myqusetion_return);
		AppHost.closeFinished();

		AppHost.logIn("pupil", PW);
		MyQusetionClick again = (MyQusetionClick) AppHost.launch(lesson);
		// Two characters are below the five the screen requires, so submitting is refused.
		type(again, R.id.myqusetion_click_content, "钟面");
		tap(again, R.id.myqusetion_click_reply);
		assertTrue(ShadowToast.showedToast("输入长度小于5，无法提交"));
		tap(again, R.id.myqusetion_click_camera);
		tap(again.cameraPopupView, R.id.Spinner3_camer);
		// A directory named like a picture cannot be read as a file, which makes the picture
		// upload fail.
		File unreadable = new File(Files.createTempDirectory("gallery").toFile(), "坏.jpg");
		unreadable.mkdir();
		Gallery.answer(again, unreadable);
		// The failed upload leaves the screen usable, and the question is then sent with text
		// only.
		assertTrue(toast("图片提交失败，请重新提交"));
		type(again, R.id.myqusetion_click_content, "钟面上有几个数？");
		tap(again, R.id.myqusetion_click_reply);
		assertTrue(toast("提问成功"));
		assertEquals("钟面上有几个数？", newest("OtherTitle"));
		// Grade and Subject come from the lesson's className.
		assertEquals("二年级", newest("Grade"));
		assertEquals("数学人教版", newest("Subject"));
	}

	@Test
	public void questionWindowShowsAnswersAndTheAskerEditsFollowsUpAndAdopts() throws Exception {
		String pic = upload("面积.jpg");
		// The question text carries an img tag with the uploaded picture, which the window shows
		// separately from the title.
		String id = ask("pupil", "怎样计算面积？<img src=" + pic + " />");
		answer("teacher", id, "长乘宽。");
		String later = answer("tutor", id, "数格子。");
		// The asker follows up on the later answer and its author replies, so that answer's row
		// shows both lines.
		followUp("pupil", "3", id, later, "格子怎么数？");
		followUp("tutor", "4", id, later, "一行一行数。");

		MyQusetionWindow win = openMine();
		// Both title views show the text without the img tag; a question just asked shows six days
		// and twenty-three hours remaining.
		assertTrue(text(win, R.id.qusetion_window_title, R.id.qusetion_window_user_title, R.id.qusetion_window_class,
				R.id.qusetion_window_time).startsWith("怎样计算面积？|怎样计算面积？|二年级:语文人教版|剩余时间：6天23时"));
		assertTrue(win.photoLayout.isShown());
		// The later answer is shown first, at row 0, with its follow-up and reply.
		assertTrue(AppHost.waitFor(() -> win.adapter.getCount() == 2 && row(win.listView, 1) != null));
		assertEquals("tutor|追问：格子怎么数？|tutor：一行一行数。", text(row(win.listView, 0), R.id.myqusetion_name,
				R.id.myqusetion_user, R.id.myqusetion_who));
		assertEquals("长乘宽。", text(row(win.listView, 1), R.id.myqusetion_title));

		// The first tap opens editing and the second submits the edited title.
		tap(win, R.id.qusetion_window_alter);
		type(win, R.id.qusetion_window_user_ed, "怎样计算长方形的面积？");
		tap(win, R.id.qusetion_window_alter);
		assertTrue(toast("修改成功"));
		// The edit replaces only the text; the img tag is kept.
		assertEquals("怎样计算长方形的面积？<img src=" + pic + " />", newest("OtherTitle"));

		// Submits two follow-ups on the same answer; the second comes before any reply, so it is
		// refused.
		for (String words : new String[] { "为什么是长乘宽？", "还是不懂为什么。" }) {
			tap(row(win.listView, 1), R.id.myqusetion_reply);
			// Only waits for the edit box; a failed wait is caught by the view checks that follow.
			AppHost.waitFor(() -> row(win.listView, 1).findViewById(R.id.myqusetion_edit).isShown());
			((TextView) row(win.listView, 1).findViewById(R.id.myqusetion_edit)).setText(words);
			tap(row(win.listView, 1), R.id.myqusetion_submit);
		}
		assertTrue(toast("已经提交过追问,请耐心等待网友回复...") && toast("追问成功"));
		// The row shows the first follow-up, not the refused second one.
		assertTrue(AppHost.waitFor(() -> "追问：为什么是长乘宽？".equals(text(row(win.listView, 1), R.id.myqusetion_user))));

		tap(row(win.listView, 1), R.id.myqusetion_accept);
		assertTrue(toast("采纳成功"));
		// After adoption the remaining time is shown as zero.
		assertTrue(text(win, R.id.qusetion_window_time).endsWith("00:00:00"));
		// Editing is hidden once an answer is adopted.
		assertFalse(win.findViewById(R.id.qusetion_window_alter).isShown());
		assertTrue(row(win.listView, 1).findViewById(R.id.myqusetion_ok).isShown());
		// The other row loses its adopt button.
		assertFalse(row(win.listView, 0).findViewById(R.id.myqusetion_accept).isShown());
		// "My questions" marks the question as solved.
		assertTrue(AppHost.waitFor(() -> "已解决".equals(text(row(MyQusetionAct.instance.listView, 0), R.id.myqusetion_solve))));
	}

	@Test
	public void answerWindowTakesAnAnswerWithAPictureAndMarksItAsOwn() throws Exception {
		String id = ask("teacher", "几点了？<img src=" + upload("钟.jpg") + " />");
		answer("tutor", id, "三点整。");
		// The teacher's question is the newest, so it is row 0 of "all questions".
		MyReponseWindow win = openFromAll(0);
		assertEquals("几点了？|几点了？", text(win, R.id.myresponse_window_title, R.id.myresponse_window_user_title));
		// The asker's picture is shown in the window's header.
		assertTrue(win.userPhotoLayout.isShown());
		assertTrue(AppHost.waitFor(() -> win.adapter.getCount() == 1 && row(win.listView, 0) != null));
		assertEquals("tutor|三点整。", text(row(win.listView, 0), R.id.myresponse_window_name, R.id.myresponse_window_content));

		tap(win, R.id.myresponse_window_reply);
		// The reply button switches to a cancel label while the reply box is open.
		assertEquals("取消回答", win.replyButton.getText().toString());
		type(win, R.id.myReponse_Window_content, "看钟面");
		// Three characters are refused for being shorter than five.
		tap(win, R.id.myReponse_Window_submit);
		assertTrue(ShadowToast.showedToast("输入长度小于5"));
		tap(win, R.id.myReponse_Window_camera);
		tap(win.popupView, R.id.Spinner3_camer);
		Gallery.answer(win, Gallery.picture("答.jpg"));
		// The picked picture is previewed at once, before its upload finishes.
		assertTrue(win.photoImageView.isShown());
		assertTrue(toast("图片提交成功"));
		// The same three-character text is accepted once the picture has uploaded.
		tap(win, R.id.myReponse_Window_submit);
		// The user's own answer is added at row 0, ahead of the tutor's.
		assertTrue(toast("提交成功") && AppHost.waitFor(() -> win.adapter.getCount() == 2 && row(win.listView, 0) != null
				&& "看钟面".equals(text(row(win.listView, 0), R.id.myresponse_window_content))));
		View own = row(win.listView, 0);
		assertEquals("pupil", text(own, R.id.myresponse_window_name));
		assertTrue(own.findViewById(R.id.myresponse_window_content_img).isShown());
		// The user's own answer row is drawn on a fixed green background.
		assertEquals(0xFFE5F3D6, ((ColorDrawable) own.findViewById(R.id.myresponse_window_ly_bj).getBackground()).getColor());
		// After answering, the user cannot answer the same question again.
		assertEquals(View.GONE, win.replyButton.getVisibility());
		// Closes the row's panel before a second picture is added from the row's camera button.
		tap(own, R.id.myresponse_window_close);
		tap(row(win.listView, 0), R.id.myresponse_window_list_camera);
		Gallery.answer(win, Gallery.picture("行.jpg"));
		// The row's own picture appears once that upload finishes.
		assertTrue(AppHost.waitFor(() -> row(win.listView, 0).findViewById(R.id.myReponse_Window_list_img).isShown()));
		// Index 1 is the pupil's answer, since the server lists the tutor's first; its content is
		// the text followed by the picture's img tag.
		assertTrue(dec(phone("pupil", "GetAskInfo", "AskID", id).getJSONArray("AnswerList").getJSONObject(1)
				.getString("Content")).startsWith("看钟面" + PICTURE));
		// ask_have_qusetion counts the user's answers and rises to 1.
		assertTrue(AppHost.waitFor(() -> text(hub, R.id.ask_have_qusetion).equals("1")));
	}

	@Test
	public void answerWindowTakesACameraPictureButNoAnswerFromTheAsker() throws Exception {
		ask("pupil", "我自己的问题");
		String id = ask("teacher", "老师的问题");
		// Row 1 of "all questions" is the pupil's own, older question.
		MyReponseWindow own = openFromAll(1);
		assertTrue(AppHost.waitFor(() -> own.loaderView.isShown()));
		// The asker is never offered the reply button on their own question.
		assertEquals(View.GONE, own.replyButton.getVisibility());
		tap(own, R.id.myresponse_window_title_close);
		AppHost.closeFinished();

		MyReponseWindow win = openFromAll(0);
		assertTrue(AppHost.waitFor(() -> win.loaderView.isShown()));
		tap(win, R.id.myresponse_window_reply);
		// Gives the camera a storage directory to write its picture into.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // the device's card
		tap(win, R.id.myReponse_Window_camera);
		// Spinner3_camers picks the camera, while Spinner3_camer picks the gallery.
		tap(win.popupView, R.id.Spinner3_camers);
		Gallery.answer(win, Gallery.picture("拍.jpg"));
		assertTrue(toast("图片提交成功"));
		tap(win, R.id.myReponse_Window_submit);
		assertTrue(toast("提交成功"));
		// The answer is only a picture, so its content starts with the img tag.
		assertTrue(dec(phone("pupil", "GetAskInfo", "AskID", id).getJSONArray("AnswerList").getJSONObject(0)
				.getString("Content")).startsWith(PICTURE));
	}

	@Test
	public void followUpThreadTakesTheAnswerersReplyOncePerTurn() throws Exception {
		String id = ask("teacher", "一年有几个月？");
		// The teacher follows up on the pupil's answer, so the pupil, as the answerer, owes a
		// reply.
		followUp("teacher", "3", id, answer("pupil", id, "一年有十二个月。"), "大月有几个？");
		openHub("pupil");
		tap(hub, R.id.ask_tx2);
		assertTrue(AppHost.waitFor(() -> row(MyResponse.instance.listView, 0) != null));
		tap(row(MyResponse.instance.listView, 0), R.id.myresponse_ly);
		MyReponseWindow win = (MyReponseWindow) AppHost.open();
		assertTrue(AppHost.waitFor(() -> row(win.listView, 0) != null));
		// The answer row in the window shows the pending follow-up.
		assertEquals("追问：大月有几个？", text(row(win.listView, 0), R.id.myresponse_window_newname));
		tap(row(win.listView, 0), R.id.myresponse_window_lyy);
		DetailedInformation thread = (DetailedInformation) AppHost.open();
		// The thread shows the answer being discussed as its title.
		assertEquals("一年有十二个月。", text(thread, R.id.detailed_information_user_title));
		assertTrue(AppHost.waitFor(() -> thread.replyButton.isShown() && row(thread.listView, 0) != null));
		assertEquals("追问：大月有几个？|teacher", text(row(thread.listView, 0), R.id.detailed_intformation_list_title,
				R.id.detailed_intformation_list_name));
		// Replies twice; the second is refused because the asker has not followed up again, so the
		// thread stays at two rows.
		for (int i = 0; i < 2; i++) {
			tap(thread, R.id.detail_information_reply);
			type(thread, R.id.detail_information_content, "大月有七个。");
			tap(thread, R.id.detail_information_submit);
			assertTrue(AppHost.waitFor(() -> thread.adapter.getCount() == 2 && row(thread.listView, 1) != null));
		}
		assertTrue(ShadowToast.showedToast("回复成功"));
		assertTrue(ShadowToast.showedToast("你已经进行过回复,请耐心等待追问后再评论"));
		assertEquals("回答：大月有七个。|pupil", text(row(thread.listView, 1), R.id.detailed_intformation_list_title,
				R.id.detailed_intformation_list_name));
		// The answer window's row shows the reply with its author.
		assertTrue(AppHost.waitFor(() -> "pupil：大月有七个。".equals(text(row(win.listView, 0), R.id.myresponse_window_newcontent))));
	}

	@Test
	public void followUpThreadTakesTheAskersFollowUpOncePerTurn() throws Exception {
		answer("teacher", ask("pupil", "怎样背乘法口诀？"), "每天读一遍。");
		MyQusetionWindow win = openMine();
		assertTrue(AppHost.waitFor(() -> row(win.listView, 0) != null));
		tap(row(win.listView, 0), R.id.myqusetion_window_l);
		DetailedInformation thread = (DetailedInformation) AppHost.open();
		// The thread for the asker shows the reply button and the answerer's picture.
		assertTrue(AppHost.waitFor(() -> thread.replyButton.isShown() && thread.detailImage.isShown()));
		// Two follow-ups in a row; the second is refused and the thread keeps only one row.
		for (int i = 0; i < 2; i++) {
			tap(thread, R.id.detail_information_reply);
			type(thread, R.id.detail_information_content, "读几遍能背会？");
			tap(thread, R.id.detail_information_submit);
			assertTrue(AppHost.waitFor(() -> thread.adapter.getCount() == 1 && row(thread.listView, 0) != null));
		}
		assertTrue(ShadowToast.showedToast("追问成功"));
		assertTrue(ShadowToast.showedToast("已经提交过追问,请耐心等待网友回复..."));
		assertEquals("追问：读几遍能背会？", text(row(thread.listView, 0), R.id.detailed_intformation_list_title));
		// The question window's row picks up the new follow-up.
		assertTrue(AppHost.waitFor(() -> "追问：读几遍能背会？".equals(text(row(win.listView, 0), R.id.myqusetion_user))));
	}

	@Test
	public void pictureViewerZoomsAndWhileEditingReplacesOrDeletesThePicture() throws Exception {
		String pic = upload("图.jpg");
		ask("pupil", "图里有几个圆？<img src=" + pic + " />");
		MyQusetionWindow win = openMine();
		// Outside editing, the viewer opens without its buttons.
		tap(win, R.id.qusetion_window_user_photo);
		ImageHandle viewer = (ImageHandle) AppHost.open();
		assertFalse(viewer.findViewById(R.id.imageHandle_btn_ly).isShown());
		assertTrue(AppHost.waitFor(() -> AppHost.loaded(viewer.imageView)));
		float[] m = new float[9];
		// The drag is expected to move the picture 100 px to the right.
		StartExample.drag(viewer.imageView);
		viewer.imageView.getImageMatrix().getValues(m);
		assertEquals(100, m[Matrix.MTRANS_X], 0.1);
		// The pinch is expected to scale the picture to five times its size.
		StartExample.pinch(viewer.imageView, true);
		viewer.imageView.getImageMatrix().getValues(m);
		assertEquals(5, m[Matrix.MSCALE_X], 0.1);
		viewer.finish();
		AppHost.closeFinished();

		// i = 0 replaces the picture and i = 1 deletes it; each pass opens editing, changes the
		// picture, then submits the edit.
		for (int i = 0; i < 2; i++) {
			tap(win, R.id.qusetion_window_alter);
			tap(win, R.id.qusetion_window_user_photo);
			ImageHandle edit = (ImageHandle) AppHost.open();
			assertTrue(edit.findViewById(R.id.imageHandle_btn_ly).isShown());
			if (i == 0) {
				tap(edit, R.id.imageHandle_btn_replace);
				tap(edit, R.id.imageHandle_btn_photo);
				Gallery.answer(edit, Gallery.picture("新图.jpg"));
				assertTrue(toast("图片提交成功"));
				edit.finish();
			} else {
				tap(edit, R.id.imageHandle_btn_deleter);
				assertTrue(ShadowToast.showedToast("图片删除成功"));
				// Deleting hides the question window's picture area.
				assertFalse(win.photoLayout.isShown());
			}
			AppHost.closeFinished();
			// Clears earlier toasts, so the wait below needs a new "edit succeeded" toast.
			ShadowToast.reset();
			tap(win, R.id.qusetion_window_alter);
			assertTrue(toast("修改成功"));
			// The replacement keeps the text, and the title holds a new picture URL in place of
			// the old one.
			if (i == 0)
				assertTrue(newest("OtherTitle").matches("图里有几个圆？" + PICTURE + "\\d+.jpg />") && !newest("OtherTitle").contains(pic));
		}
		// After the delete, the title holds only the text, with no img tag.
		assertEquals("图里有几个圆？", newest("OtherTitle"));
	}

	@Test
	public void questionWindowRowsRecycledForOtherAnswersShowTheirOwnMarksAndAFailedFollowUpIsNoCrash() throws Exception {
		String id = ask("pupil", "一周有几天？");
		String adopted = answer("teacher", id, "一周有七天。");
		followUp("pupil", "3", id, adopted, "是哪七天呢？");
		followUp("teacher", "4", id, adopted, "周一到周日。");
		// The tutor's answer gets one follow-up; the teacher's gets two messages, a follow-up and
		// a reply.
		followUp("pupil", "3", id, answer("tutor", id, "七天。"), "你确定吗？");
		MyQusetionWindow win = openMine();
		assertTrue(AppHost.waitFor(() -> row(win.listView, 1) != null));
		// The follow-up act now returns an HTML page in place of JSON.
		StubServer.on("/Server/App.ashx", "AddZhuiWen", req -> "<html>忙</html>");
		tap(row(win.listView, 1), R.id.myqusetion_reply);
		AppHost.waitFor(() -> row(win.listView, 1).findViewById(R.id.myqusetion_edit).isShown());
		((TextView) row(win.listView, 1).findViewById(R.id.myqusetion_edit)).setText("周六也算一天吗？");
		tap(row(win.listView, 1), R.id.myqusetion_submit);
		// The screen still answers with a toast instead of crashing.
		assertTrue(toast("已经提交过追问,请耐心等待网友回复..."));

		// Adopting through the server means the window only shows it after a refresh.
		phone("pupil", "RightAnswer", "AskID", id, "AnswerID", adopted);
		StartExample.pull(win.listView);
		assertTrue(AppHost.waitFor(() -> row(win.listView, 1) != null
				&& row(win.listView, 1).findViewById(R.id.myqusetion_ok).isShown()));
		// The list recycles the adopted answer's row (two follow-ups) for the other answer (one).
		View recycled = row(win.listView, 1);
		// Rebinds the view of position 1 for position 0.
		win.adapter.getView(0, recycled, win.listView);
		// The adopt mark, the reply line and x2 must all be reset, not left over from the adopted
		// row.
		assertEquals(View.GONE, recycled.findViewById(R.id.myqusetion_ok).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.myqusetion_who).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.myqusetion_x2).getVisibility());
		assertEquals("追问：你确定吗？", text(recycled, R.id.myqusetion_user));
	}

	@Test
	public void answerWindowRowsRecycledForOtherAnswersShowTheirOwnMarksFollowUpsAndButtons() throws Exception {
		String id = ask("teacher", "一年有几个季节？");
		String adopted = answer("tutor", id, "一年有四个季节。");
		followUp("teacher", "3", id, adopted, "是哪四个呢？");
		followUp("tutor", "4", id, adopted, "春夏秋冬。");
		followUp("teacher", "3", id, answer("helper", id, "四个季节。"), "你确定吗？");
		answer("pupil", id, "春夏秋冬四季。");
		// The adopted answer is the tutor's, which has both a follow-up and a reply.
		phone("teacher", "RightAnswer", "AskID", id, "AnswerID", adopted);
		MyReponseWindow win = openFromAll(0);
		assertTrue(AppHost.waitFor(() -> row(win.listView, 2) != null));
		// Row 1 holds the helper's answer and row 2 the adopted one.
		View others = row(win.listView, 1), accepted = row(win.listView, 2);
		assertTrue(accepted.findViewById(R.id.myresponse_window_ok).isShown());
		// Position 0 is the pupil's own answer; its close button shows, unlike on other users'
		// rows.
		win.adapter.getView(0, others, win.listView);
		assertEquals("pupil", text(others, R.id.myresponse_window_name));
		assertEquals(View.VISIBLE, others.findViewById(R.id.myresponse_window_close).getVisibility());
		// Position 1 is the helper's answer, which has no adoption, no reply and one follow-up.
		win.adapter.getView(1, accepted, win.listView);
		assertEquals(View.GONE, accepted.findViewById(R.id.myresponse_window_ok).getVisibility());
		assertEquals(View.GONE, accepted.findViewById(R.id.myresponse_window_newcontent).getVisibility());
		assertEquals(View.GONE, accepted.findViewById(R.id.myresponse_x2).getVisibility());
		assertEquals("追问：你确定吗？", text(accepted, R.id.myresponse_window_newname));
	}

	@Test
	public void askScreenTakesQuickGradeChangesTheCamerasPictureAndRefusesAPickWithoutAPath() throws Exception {
		openHub("pupil");
		tap(hub, R.id.ask_qusetion_click);
		MyQusetionClick ask = (MyQusetionClick) AppHost.open();
		assertTrue(AppHost.waitFor(() -> ask.classAdapter != null));
		// Two grades are picked back to back; only the later one may decide the class list.
		for (int grade : new int[] { R.id.two_grade, R.id.thir_grade }) {
			tap(ask, R.id.myqusetion_click_spinner1);
			tap(ask.gradePopupView, grade);
		}
		// Third grade's first class has MyClassID "301"; a late reply for second grade must not
		// replace it.
		assertTrue(AppHost.waitFor(() -> !ask.classList.isEmpty() && ask.classList.get(0).get("MyClassID").equals("301")));
		tap(ask, R.id.myqusetion_click_camera);
		tap(ask.cameraPopupView, R.id.Spinner3_camer);
		// A pick that comes back without a file path is rejected with a toast instead of being
		// uploaded.
		Gallery.answerWithoutPath(ask, "none");
		assertTrue(ShadowToast.showedToast("你选择的不是有效的图片"));
		tap(ask, R.id.myqusetion_click_camera);
		tap(ask.cameraPopupView, R.id.Spinner3_camers);
		camera(ask);
		assertTrue(toast("图片提交成功"));
		type(ask, R.id.myqusetion_click_content, "三年级的问题");
		tap(ask, R.id.myqusetion_click_reply);
		assertTrue(toast("提问成功"));
		// With no class chosen, the question goes out under third grade and the subject shown
		// here.
		assertEquals("三年级|数学苏教版", newest("Grade") + "|" + newest("Subject"));
		assertTrue(newest("OtherTitle").matches("三年级的问题" + PICTURE + "\\d+.jpg />"));
	}

	@Test
	public void windowsAndViewerTakeTheCamerasPictureRefuseAPickWithoutAPathAndCloseFingersDoNotZoom() throws Exception {
		ask("teacher", "这是什么形状？");
		ask("pupil", "图里是什么？<img src=" + upload("形.jpg") + " />");
		MyQusetionWindow mine = openMine();
		tap(mine, R.id.qusetion_window_alter);
		tap(mine, R.id.qusetion_window_user_camera);
		tap(mine.popupView, R.id.Spinner3_camer);
		// A pick whose path is the text "null" is ignored, and the camera can still be used
		// afterwards.
		Gallery.answerWithoutPath(mine, "null");
		tap(mine, R.id.qusetion_window_user_camera);
		tap(mine.popupView, R.id.Spinner3_camers);
		camera(mine);
		assertTrue(toast("图片提交成功"));

		tap(mine, R.id.qusetion_window_user_photo);
		ImageHandle viewer = (ImageHandle) AppHost.open();
		// Two fingers that land very close together and then spread must leave the scale at 1.
		closeFingers(viewer.imageView);
		float[] m = new float[9];
		viewer.imageView.getImageMatrix().getValues(m);
		assertEquals(1, m[Matrix.MSCALE_X], 0.01);
		tap(viewer, R.id.imageHandle_btn_replace);
		tap(viewer, R.id.imageHandle_btn_photo);
		// The viewer also takes a pathless pick without breaking, then uses the camera.
		Gallery.answerWithoutPath(viewer, "null");
		tap(viewer, R.id.imageHandle_btn_camera);
		camera(viewer);
		assertTrue(toast("图片提交成功"));
		viewer.finish();
		AppHost.closeFinished();
		tap(mine, R.id.qusetion_window_title_close);
		AppHost.closeFinished();

		// Row 1 is the teacher's question, since the pupil's own is newer.
		MyReponseWindow win = openFromAll(1);
		assertTrue(AppHost.waitFor(() -> win.loaderView.isShown()));
		tap(win, R.id.myresponse_window_reply);
		tap(win, R.id.myReponse_Window_camera);
		tap(win.popupView, R.id.Spinner3_camer);
		Gallery.answerWithoutPath(win, "null");
		tap(win, R.id.myReponse_Window_camera);
		tap(win.popupView, R.id.Spinner3_camers);
		camera(win);
		assertTrue(toast("图片提交成功"));
	}

	/** The camera answers the request; the card holds no picture from an earlier one. */
	private static void camera(Activity a) throws Exception {
		// Removes a picture that an earlier camera use may have left, under each folder name the
		// app may use, so only this call's picture can be reported.
		for (String dir : new String[] { "233elementarySchool", "exampleElementarySchool", "elementarySchool" })
			new File(Environment.getExternalStorageDirectory(), dir + "/pic/image.jpg").delete();
		// Clears toasts so the caller's wait needs a new upload toast.
		ShadowToast.reset();
		Gallery.answer(a, Gallery.picture("拍.jpg"));
	}

	/** Two fingers land 5 px apart, the second moves 200 px away, and both lift. */
	private static void closeFingers(View v) {
		// One row per event, giving the x of each pointer held at that moment; y is 100
		// throughout.
		float[][] xs = { { 100 }, { 100, 105 }, { 100, 305 }, { 100, 305 }, { 100 } };
		// 1 << 8 puts pointer index 1 into the action, so the second finger goes down and up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << 8,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < 5; i++) {
			MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs[i].length];
			MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs[i].length];
			for (int p = 0; p < xs[i].length; p++) {
				pp[p] = new MotionEvent.PointerProperties();
				pp[p].id = p;
				pc[p] = new MotionEvent.PointerCoords();
				pc[p].x = xs[i][p];
				pc[p].y = 100;
			}
			// Event times run 0 to 4 ms after a down time of 0, with precision 1 and no meta
			// state, buttons, device, edge, source or flags.
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
