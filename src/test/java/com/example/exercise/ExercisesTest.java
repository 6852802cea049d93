/*
 * Robolectric tests that drive the exercise tab inside MainActivity, and the exercise dialog
 * opened from a playing lesson, by tapping real views and polling through AppHost.waitFor until
 * the stub server's answers appear on screen. Each tab test follows the same chain: openTab picks
 * a class on the home tab and stores the tab's activity in the shared tab field, chapter loads one
 * chapter's set, and answer clicks one option row. Because tab is set only by openTab, it must run
 * before chapter, answer, answerAllWrong or plays. Drawable checks compare the resource id
 * Robolectric records for each drawable, so they see which image a view was given rather than how
 * it looks.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.stub.Catalogue;
import com.example.stub.CourseActs;
import com.example.stub.StubServer;
import com.example.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The exercise tab, the lesson's exercise dialog, answering, moving, the end page and the voice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExercisesTest {
	/**
	 * Set by setUp to the logged-in main screen that every test taps through.
	 */
	private MainActivity main;
	/**
	 * Null until openTab runs, then the exercise tab embedded in the main screen's content frame.
	 */
	private ExerciseInterfaceActivity tab;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// The picture cache is emptied before logging in so no picture from an earlier test is
		// already on the card; the picture test relies on this when it looks for a fresh download
		// in the server log.
		File pics = new File(Environment.getExternalStorageDirectory(), "233elementarySchool/pic");
		if (pics.exists())
			Files.walk(pics.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		main = AppHost.logIn("pupil", "secret1");
	}

	/**
	 * The players' timers outlive the test unless their screen was closed (it lets go of its
	 * player): paused, they post nothing more to the main looper.
	 */
	@After
	public void pauseVoices() {
		// A test may never open the tab or the dialog, so both statics are null-checked; a
		// destroyed dialog is skipped because it has already let go of its player.
		if (ExerciseInterfaceActivity.currentInstance != null)
			ExerciseInterfaceActivity.currentInstance.audioPlayer.pause();
		if (ExerciseActivity.instance != null && !ExerciseActivity.instance.isDestroyed())
			ExerciseActivity.instance.audioPlayer.pause();
	}

	/**
	 * The same tab instance must show the chapters of whichever class was chosen last on the home
	 * tab.
	 */
	@Test
	public void exerciseTabShowsTheClassChaptersAndReloadsForAnotherClass() throws Exception {
		openTab(0, "语文人教版");
		assertEquals("一年级上学期语文人教版", text(tab.chapterTitle));
		assertEquals(subjects(101), rows());

		// The home tab has to be shown again first, since tap refuses a class button that is not
		// on screen.
		tap(main.findViewById(R.id.firstRadioBtn));
		openTab(2, "数学苏教版");
		assertEquals("三年级上学期数学苏教版", text(tab.chapterTitle));
		assertEquals(subjects(301), rows());
		assertEquals(View.VISIBLE, tab.mainLayout.getVisibility());
	}

	/**
	 * Opening a chapter shows question 1 and starts exam 10111's voice; tapping that chapter's row
	 * again only raises a toast and leaves the question in place.
	 */
	@Test
	public void aChapterShowsItsFirstQuestionAndPlaysItsVoiceAndTheSameChapterAgainOnlySaysSo() throws Exception {
		openTab(0, "语文人教版");
		chapter(0);
		assertEquals("正在练习:拼音 a o e", text(tab.exerciseTitleView));
		assertEquals("哪个是单韵母 o？", text(tab.findViewById(R.id.title)));
		assertEquals(List.of("A.", "   a", "B.", "   o", "C.", "   e"), AppHost.texts(tab.exerciseGrid));
		assertEquals("单选题", text(tab.findViewById(R.id.ex_leixing)));
		assertEquals("1", text(tab.questionNumberView));
		assertTrue(plays(10111));

		tap(tab.chaptersList.getChildAt(0));
		assertTrue(waitFor(() -> "已是本章节!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("哪个是单韵母 o？", text(tab.findViewById(R.id.title)));
	}

	/**
	 * Chapter 1 of class 301 has no questions, so the no-data layout shows; chapter 0 has pictures
	 * in its title and in its options.
	 */
	@Test
	public void aChapterWithoutQuestionsShowsNoDataAndPicturesLoadInTitleAndOptions() throws Exception {
		openTab(2, "数学苏教版");
		chapter(1);
		assertTrue(waitFor(() -> "本章节暂无习题".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, tab.noDataLayout.getVisibility());
		assertEquals(View.VISIBLE, tab.topLayout.getVisibility());

		chapter(0);
		assertEquals(View.GONE, tab.noDataLayout.getVisibility());
		TextView title = tab.findViewById(R.id.title);
		assertTrue(text(title).startsWith("下图是什么形状？"));
		// The picture counts as loaded only once its span's drawable has bounds, as checked in
		// picture.
		assertTrue(waitFor(() -> picture(title) != null && !picture(title).getBounds().isEmpty()));
		assertTrue(plays(30111));

		// This answer moves the set on by itself, without the next button, to a question with two
		// picture options laid out in two columns.
		answer(1);
		assertTrue(waitFor(() -> "哪个是圆？".equals(text(title)) && tab.exerciseGrid.getChildCount() == 2));
		assertEquals(2, tab.exerciseGrid.getNumColumns());
		TextView circle = tab.exerciseGrid.getChildAt(1).findViewById(R.id.tx_content);
		assertTrue(waitFor(() -> picture(circle) != null && !picture(circle).getBounds().isEmpty()));
		// The option picture came over the network, logged with status 200, because setUp emptied
		// the cache.
		assertTrue(StubServer.log().stream().anyMatch(l -> l.startsWith("GET wximg.example/exam/pic/circle.png 200")));

		// Shown again, the pictures come from the card, and no file of them is left open.
		tap(tab.upArrow);
		assertTrue(picture(title) != null);
		tap(tab.downArrow);
		assertTrue(waitFor(() -> tab.exerciseGrid.getChildCount() == 2
				&& picture(tab.exerciseGrid.getChildAt(1).findViewById(R.id.tx_content)) != null));
		// The scan of open file descriptors has to come back empty once both questions have been
		// drawn again from the card.
		assertEquals(List.of(), openPictures());
	}

	/**
	 * Question 1 of chapter 2 is answered right and question 2 wrong, which checks every mark each
	 * case leaves on the grid, the page buttons and the flowers.
	 */
	@Test
	public void answersAreMarkedSentAndComeBackFromTheServer() throws Exception {
		openTab(2, "数学苏教版");
		chapter(2);
		answer(0);
		assertEquals(View.VISIBLE, tab.doneImage.getVisibility());
		assertEquals(R.drawable.choose_checkbox_ture_do, button(tab.exerciseGrid, 0));
		assertEquals(R.drawable.flower_selected, background(tab.findViewById(R.id.frist_flower)));
		assertTrue(waitFor(() -> "2".equals(text(tab.questionNumberView))));
		assertEquals("40 - 15 = ?", text(tab.findViewById(R.id.title)));

		// After the wrong answer the chosen row is pressed, the right row (1) gets the plain tick,
		// and page button 1 takes the wrong background; the grid locks until the next button is
		// tapped.
		answer(2);
		assertEquals(View.VISIBLE, tab.errorImage.getVisibility());
		assertEquals(R.drawable.choose_radio_press, button(tab.exerciseGrid, 2));
		assertEquals(R.drawable.choose_checkbox_ture, button(tab.exerciseGrid, 1));
		assertEquals(R.drawable.ex_button_worng, background(tab.exerciseButtons[1]));
		assertEquals(R.drawable.flower, background(tab.findViewById(R.id.second_flower)));
		assertEquals("下一题", text(tab.nextButton));
		assertFalse(tab.exerciseGrid.isEnabled());

		// Another chapter and back: the stand-in has both answers and the set resumes after them.
		chapter(1);
		chapter(2);
		// Both answers come back from the server, so the set reopens at question 3 with page
		// buttons 0 and 1 already marked.
		assertEquals("3", text(tab.questionNumberView));
		assertEquals("33 + 44 = ?", text(tab.findViewById(R.id.title)));
		assertEquals(R.drawable.ex_button_used, background(tab.exerciseButtons[0]));
		assertEquals(R.drawable.ex_button_worng, background(tab.exerciseButtons[1]));
		assertEquals(R.drawable.flower_selected, background(tab.findViewById(R.id.frist_flower)));
		assertTrue(tab.exerciseGrid.isEnabled());
		// Going back one question shows the wrong choice, option 2, still pressed.
		tap(tab.upArrow);
		assertEquals(R.drawable.choose_radio_press, button(tab.exerciseGrid, 2));
	}

	/**
	 * An answer is refused first without network and then without a user; either way nothing is
	 * recorded and the grid stays usable.
	 */
	@Test
	public void answeringNeedsNetworkAndALoggedInUser() throws Exception {
		openTab(0, "语文人教版");
		chapter(0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		answer(1);
		assertEquals("请检查网络状态", ShadowToast.getTextOfLatestToast());
		assertTrue(tab.exerciseGrid.isEnabled());
		assertEquals(0, tab.answeredValues.size());

		shadowOf(cm).setActiveNetworkInfo(online);
		CommonUtils.currentUser = null;
		answer(1);
		assertEquals("请先登录再答题!!!", ShadowToast.getTextOfLatestToast());
		// Other activities started earlier are also queued on the application, so the loop drains
		// the queue and keeps only the last one started, the login screen.
		Intent login = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			login = i;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(View.GONE, tab.doneImage.getVisibility());
		assertEquals(0, tab.answeredValues.size());
	}

	/**
	 * Questions 1 and 2 are both answered wrong (their right options are 0 and 1, as the test
	 * above shows), which leaves question 3 as the first open one; the down arrow is disabled
	 * there.
	 */
	@Test
	public void arrowsPageButtonsAndGoOnMoveBetweenAnsweredQuestionsUpToTheFirstOpenOne() throws Exception {
		openTab(2, "数学苏教版");
		chapter(2);
		answer(1);
		tap(tab.nextButton);
		answer(0);
		tap(tab.nextButton);
		assertEquals("3", text(tab.questionNumberView));
		assertFalse(tab.downArrow.isEnabled());

		tap(tab.upArrow);
		assertEquals("40 - 15 = ?", text(tab.findViewById(R.id.title)));
		assertFalse(tab.exerciseGrid.isEnabled());
		assertEquals(View.VISIBLE, tab.errorImage.getVisibility());
		assertEquals(R.drawable.choose_radio_press, button(tab.exerciseGrid, 0));
		assertEquals("继续答题", text(tab.nextButton));
		// The first tap reaches question 1 and the second finds nothing above it, which is what
		// raises the toast.
		tap(tab.upArrow);
		tap(tab.upArrow);
		assertEquals("已是第一题", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(tab.questionNumberView));

		tap(tab.downArrow);
		tap(tab.downArrow);
		assertEquals("33 + 44 = ?", text(tab.findViewById(R.id.title)));
		assertFalse(tab.downArrow.isEnabled());

		// Page button 0 jumps straight to question 1.
		tap(tab.exerciseButtons[0]);
		assertEquals("12 + 13 = ?", text(tab.findViewById(R.id.title)));
		tap(tab.downArrow);
		tap(tab.exerciseButtons[0]); // the page button tapped before the arrow opens its question again
		assertEquals("1", text(tab.questionNumberView));
		tap(tab.downArrow);
		// currentIndex counts from zero, so 1 is question 2.
		assertEquals(1, tab.currentIndex);
		// From an answered question, the next button skips past the answered ones to the first
		// open question, 3, and unlocks the grid.
		tap(tab.nextButton);
		assertEquals("3", text(tab.questionNumberView));
		assertEquals("33 + 44 = ?", text(tab.findViewById(R.id.title)));
		assertTrue(tab.exerciseGrid.isEnabled());
	}

	/**
	 * Chapter 0 of class 101 has two questions, and both right gives 100 with the happy image;
	 * retry clears the answers and starts again at question 1.
	 */
	@Test
	public void endPageScoresTheAnswersAndRetryAndNextChapterLoadSets() throws Exception {
		openTab(0, "语文人教版");
		chapter(0);
		answer(1);
		assertTrue(waitFor(() -> "2".equals(text(tab.questionNumberView))));
		answer(0);
		assertTrue(waitFor(() -> tab.endFaceLayout.getVisibility() == View.VISIBLE));
		assertEquals("100分", text(tab.findViewById(R.id.endIndex)));
		assertEquals(R.drawable.ex_happening, background(tab.findViewById(R.id.endImg)));

		tap(tab.findViewById(R.id.endRt));
		assertEquals(0, tab.answeredValues.size());
		assertTrue(waitFor(() -> tab.endFaceLayout.getVisibility() == View.GONE && tab.exerciseGrid.isEnabled()));
		assertEquals("1", text(tab.questionNumberView));
		assertEquals("哪个是单韵母 o？", text(tab.findViewById(R.id.title)));

		// Each pass answers the current chapter all wrong, checks the 0 score and sad image, then
		// goes on to the next chapter with endNext and checks its title.
		for (String chapter : new String[] { "拼音 i u ü", "识字：天地人" }) {
			answerAllWrong();
			assertEquals("0分", text(tab.findViewById(R.id.endIndex)));
			assertEquals(R.drawable.ex_badening, background(tab.findViewById(R.id.endImg)));
			tap(tab.findViewById(R.id.endNext));
			assertTrue(waitFor(() -> tab.endFaceLayout.getVisibility() == View.GONE && tab.exerciseGrid.isEnabled()));
			assertEquals("正在练习:" + chapter, text(tab.exerciseTitleView));
		}
		assertEquals("“天”的第一笔是什么？", text(tab.findViewById(R.id.title)));
		// The third chapter is the last of the class, so endNext only raises a toast.
		answerAllWrong();
		tap(tab.findViewById(R.id.endNext));
		assertEquals("已是最后一个章节", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Chapter 2 of class 301 holds ten questions, exactly as many as the page buttons, so the end
	 * page still has to reach each question through its page button.
	 */
	@Test
	public void endPageAfterTenAnswersKeepsToTheTenPageButtons() throws Exception {
		openTab(2, "数学苏教版");
		chapter(2);
		answerAllWrong();
		assertEquals("0分", text(tab.findViewById(R.id.endIndex)));
		assertEquals(10, tab.answeredValues.size());
		tap(tab.exerciseButtons[2]);
		assertEquals("33 + 44 = ?", text(tab.findViewById(R.id.title)));
		assertEquals("继续答题", text(tab.nextButton));
		// With all ten answered, 继续答题 leads back to the end page instead of to an eleventh
		// question.
		tap(tab.nextButton);
		assertEquals(View.VISIBLE, tab.endFaceLayout.getVisibility());
		assertTrue(tab.exerciseButtons[9].isEnabled());
	}

	@Test
	public void theSoundButtonStopsAndReplaysTheVoiceAndTheSeekBarFollows() throws Exception {
		openTab(0, "语文人教版");
		chapter(2);
		SeekBar bar = tab.findViewById(R.id.skbProgress);
		assertTrue(plays(10131));
		assertTrue(waitFor(() -> bar.getProgress() > 0));
		// After seeking to half the bar, the assertion below expects the player at 5000 ms or
		// later.
		StartExample.seek(bar, bar.getMax() / 2); // the voice goes on from where the bar is dropped
		// Running the main looper lets the work the seek posted finish before the position is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab.audioPlayer.mediaPlayer.getCurrentPosition() >= 5000);

		tap(tab.soundImage);
		assertFalse(tab.audioPlayer.mediaPlayer.isPlaying());
		assertFalse(tab.soundAnimation.isRunning());
		assertEquals(R.drawable.ex_sound_nomal, background(tab.soundImage));

		// The second tap plays exam 10131's voice again and restarts the animation.
		tap(tab.soundImage);
		assertTrue(plays(10131));
		assertTrue(tab.soundAnimation.isRunning());
	}

	/**
	 * The dialog shows the class name in its title and plays the first question's voice from the
	 * exam's sound URL.
	 */
	@Test
	public void theLessonsExerciseDialogAnswersScoresAndClosesBackToTheVideo() throws Exception {
		ExerciseDioLogAct dialog = openDialog(0, "语文人教版", 0);
		CourseListActivity list = CourseListActivity.instance;
		assertEquals("正在练习:一年级上学期语文人教版", text(dialog.exerciseTitle));
		assertEquals("哪个是单韵母 o？", text(dialog.findViewById(R.id.title)));
		ShadowMediaPlayer voice = Shadow.extract(dialog.audioPlayer.mediaPlayer);
		assertEquals(DataSource.toDataSource(Catalogue.exams.get(10111).soundUrl()), voice.getDataSource());
		assertTrue(dialog.audioPlayer.mediaPlayer.isPlaying());

		// Option 1 is the right one, so the index moves on to 2 by itself.
		dialog.gridView.performItemClick(dialog.gridView.getChildAt(1), 1, 1);
		assertTrue(waitFor(() -> "2".equals(text(dialog.indexText))));
		SeekBar bar = dialog.findViewById(R.id.skbProgress);
		StartExample.seek(bar, bar.getMax() / 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.audioPlayer.mediaPlayer.getCurrentPosition() >= 5000);
		tap(dialog.soundImage);
		assertFalse(dialog.audioPlayer.mediaPlayer.isPlaying());
		// A wrong answer to question 2 makes the score one right out of two, 50, once the end page
		// opens.
		dialog.gridView.performItemClick(dialog.gridView.getChildAt(2), 2, 2);
		assertEquals(View.VISIBLE, dialog.errorImage.getVisibility());
		tap(dialog.upArrow);
		assertEquals("1", text(dialog.indexText));
		assertEquals(View.VISIBLE, dialog.doImage.getVisibility());
		assertEquals(R.drawable.choose_checkbox_ture_do, button(dialog.gridView, 1));
		tap(dialog.lookButton);
		assertEquals(View.VISIBLE, dialog.endFaceLayout.getVisibility());
		assertEquals("50分", text(dialog.findViewById(R.id.endIndex)));
		assertEquals(View.GONE, dialog.findViewById(R.id.endNext).getVisibility());
		// Each answer is posted to the server, so two answers give two POST lines.
		assertTrue(waitFor(() -> StubServer.log().stream().filter(l -> l.startsWith("POST api.exam.example")).count() == 2));

		// ex_video closes the dialog and returns to the main screen; the lesson's player stays
		// embedded in the list's video frame.
		tap(dialog.findViewById(R.id.ex_video));
		assertTrue(dialog.isFinishing());
		assertEquals(main, AppHost.follow());
		assertEquals(ShadowMediaPlayer.State.END, voice.getState()); // the closed dialog lets go of its voice
		assertEquals(CourseActivity.instance.getWindow().getDecorView(), list.videoFrame.getChildAt(0));
		// After a round trip through the home tab, the lessons tab shows with the content frame
		// hidden.
		tap(main.findViewById(R.id.firstRadioBtn));
		tap(main.findViewById(R.id.secendRadioBtn));
		assertEquals(View.GONE, MainActivity.contentFrame.getVisibility());
	}

	@Test
	public void theDialogsPageButtonsAndGoOnKeepToTheTenSlotsAndTenRightAnswersScore100() throws Exception {
		// Lesson row 2 of class 301 is not bought by default; marking it bought lets it play and
		// its dialog open.
		CourseActs.markBought(301);
		ExerciseDioLogAct dialog = openDialog(2, "数学苏教版", 2);
		assertEquals("12 + 13 = ?", text(dialog.findViewById(R.id.title)));
		for (int i = 1; i <= 10; i++) {
			// Each round answers with the dialog's own correctAnswer, then waits for the next
			// index with three option rows ready again; after the tenth answer it waits for the
			// end page.
			int right = dialog.correctAnswer, next = i + 1;
			dialog.gridView.performItemClick(dialog.gridView.getChildAt(right), right, right);
			assertTrue(waitFor(() -> next > 10 ? dialog.endFaceLayout.getVisibility() == View.VISIBLE
					: String.valueOf(next).equals(text(dialog.indexText)) && dialog.gridView.isEnabled()
							&& dialog.gridView.getChildCount() == 3));
		}
		assertEquals("100分", text(dialog.findViewById(R.id.endIndex)));
		assertEquals(10, dialog.answerTexts.size());

		// With ten answers the page buttons and 继续答题 keep to the ten slots.
		tap(dialog.exerciseButtons[2]);
		// From question 3, the down arrow and page button 2 again have to reopen question 3
		// itself.
		tap(dialog.downArrow);
		tap(dialog.exerciseButtons[2]);
		assertEquals("3", text(dialog.indexText));
		assertEquals("33 + 44 = ?", text(dialog.findViewById(R.id.title)));
		tap(dialog.exerciseButtons[7]);
		assertEquals("73 - 38 = ?", text(dialog.findViewById(R.id.title)));
		assertEquals("继续答题", text(dialog.lookButton));
		assertTrue(waitFor(() -> dialog.audioPlayer.mediaPlayer.isPlaying()));
		// Tapping 继续答题 with all ten answered stops the voice, hides the button and goes back to
		// the end page.
		tap(dialog.lookButton);
		assertFalse(dialog.audioPlayer.mediaPlayer.isPlaying());
		assertEquals(View.GONE, dialog.lookButton.getVisibility());
		assertEquals("100分", text(dialog.findViewById(R.id.endIndex)));
	}

	/** Plays the class's lesson (row) from the home tab's class button and opens its exercise dialog. */
	private ExerciseDioLogAct openDialog(int grade, String name, int row) throws Exception {
		// The class buttons live on the home tab, so it is selected before the button is looked
		// up.
		tap(main.findViewById(R.id.firstRadioBtn));
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		assertTrue(waitFor(() -> AppHost.classButton(home, grade, name) != null));
		tap(AppHost.classButton(home, grade, name));
		assertTrue(waitFor(() -> CourseListActivity.instance != null
				&& CourseListActivity.instance.courseListView.getChildCount() > row));
		CourseListActivity list = CourseListActivity.instance;
		list.courseListView.performItemClick(list.courseListView.getChildAt(row), row, row);
		// The exercise button is tapped only once the lesson's video is really playing.
		assertTrue(waitFor(() -> CourseActivity.instance != null && CourseActivity.instance.playerController.isPlaying()));
		tap(CourseActivity.instance.findViewById(R.id.exerciseBtn));
		// follow returns the activity now in front, which must be the dialog started by the
		// exercise button.
		Activity d = AppHost.follow();
		assertTrue(d instanceof ExerciseDioLogAct);
		ExerciseDioLogAct dialog = (ExerciseDioLogAct) d;
		// The dialog is ready once its three option rows are laid out.
		assertTrue(waitFor(() -> dialog.gridView.getChildCount() == 3));
		return dialog;
	}

	/** Chooses the class on the home tab, then opens the exercise tab and waits for its chapters. */
	private void openTab(int grade, String name) {
		FirstActivity home = (FirstActivity) main.getLocalActivityManager().getActivity(FirstActivity.class.getName());
		assertTrue(waitFor(() -> AppHost.classButton(home, grade, name) != null));
		tap(AppHost.classButton(home, grade, name));
		tap(main.findViewById(R.id.fourthRadioBtn));
		tab = ExerciseInterfaceActivity.currentInstance;
		// Checks that the tab really is embedded as the content frame's first child.
		assertEquals(tab.getWindow().getDecorView(), MainActivity.contentFrame.getChildAt(0));
		// Catalogue's class id for that grade and name, e.g. grade 0 with 语文人教版 gives 101, as the
		// first test's subjects(101) shows.
		int id = Catalogue.grades.get(grade).classes.stream().filter(c -> c.name.equals(name)).findFirst().get().id;
		// Waiting for both the class id and the rows to match keeps a test from reading the
		// previous class's chapter list while the new one loads.
		assertTrue(waitFor(() -> tab.chaptersList.getVisibility() == View.VISIBLE && tab.classId == id
				&& rows().equals(subjects(id))));
	}

	/** Taps the chapter row and waits until its set (or its no-data view) is shown. */
	private void chapter(int row) {
		// The trailing space ends the group id, so the prefix for group 1 cannot also match a log
		// line for group 10.
		String load = "GET a.233.com/Server/Login.ashx?Act=GetExamList&MyClassID=" + tab.classId + "&GroupID="
				+ Catalogue.classes.get(tab.classId).lectures.get(row).id + " ";
		// Counting matches before the tap also catches a second load of a chapter that was loaded
		// already.
		long before = StubServer.log().stream().filter(l -> l.startsWith(load)).count();
		tap(tab.chaptersList.getChildAt(row));
		// The set is shown once the new request is logged, the paging layout is gone, and either
		// the no-data layout shows or every option row the adapter holds is laid out.
		assertTrue(waitFor(() -> StubServer.log().stream().filter(l -> l.startsWith(load)).count() > before
				&& tab.pageLayout.getVisibility() == View.GONE && (tab.noDataLayout.getVisibility() == View.VISIBLE
						|| tab.exerciseGrid.getChildCount() == tab.exerciseGrid.getAdapter().getCount())));
	}

	/** Answers each question of the set wrong, going on with 下一题, up to the end page. */
	private void answerAllWrong() {
		// Starts at currentIndex so questions already answered are skipped; each pass ends with
		// the next button, and after the last question that leads to the end page.
		for (int i = tab.currentIndex; i < tab.exerciseData.size(); i++) {
			// Picks the option after the right one, wrapping, e.g. right option 2 of 3 gives
			// option 0, which is always wrong.
			answer((tab.correctAnswer + 1) % tab.exerciseGrid.getAdapter().getCount());
			tap(tab.nextButton);
		}
	}

	private void answer(int option) {
		// Option rows are laid out asynchronously, so the wanted row must exist before it is
		// clicked.
		assertTrue(waitFor(() -> tab.exerciseGrid.getChildCount() > option));
		tab.exerciseGrid.performItemClick(tab.exerciseGrid.getChildAt(option), option, option);
	}

	private boolean plays(int examId) {
		ShadowMediaPlayer voice = Shadow.extract(tab.audioPlayer.mediaPlayer);
		// True only once the tab's player holds that exam's sound URL, is playing and the sound
		// animation runs.
		return waitFor(() -> DataSource.toDataSource(Catalogue.exams.get(examId).soundUrl()).equals(voice.getDataSource())
				&& tab.audioPlayer.mediaPlayer.isPlaying() && tab.soundAnimation.isRunning());
	}

	private static List<String> subjects(int classId) {
		// The lecture subjects of a class, in Catalogue order, which is the order the chapter list
		// must show.
		List<String> out = new ArrayList<>();
		for (Catalogue.Lecture l : Catalogue.classes.get(classId).lectures)
			out.add(l.subject);
		return out;
	}

	private List<String> rows() {
		return AppHost.texts(tab.chaptersList);
	}

	/** The drawable of the option row's radio button, as its resource id. */
	private static int button(ViewGroup grid, int row) {
		assertTrue(waitFor(() -> grid.getChildCount() > row));
		RadioButton b = grid.getChildAt(row).findViewById(R.id.tx_rb);
		// getCreatedFromResId is Robolectric's record of the resource id a drawable was loaded
		// from.
		return shadowOf(b.getButtonDrawable()).getCreatedFromResId();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Drawable picture(TextView v) {
		// The cast assumes the text was set as a Spanned, as the tab sets picture text.
		ImageSpan[] spans = ((Spanned) v.getText()).getSpans(0, v.getText().length(), ImageSpan.class);
		// A span whose drawable has no size yet counts as no picture, so tests wait until it is
		// sized.
		return spans.length == 0 || spans[0].getDrawable().getBounds().isEmpty() ? null : spans[0].getDrawable();
	}

	/** A finger's tap: the view is shown and enabled. */
	private static void tap(View v) {
		// Tapping a hidden or disabled view would pass for something no finger could do, so it
		// fails the test.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
	}

	/** The files of the card's picture cache that the app holds open. */
	private static List<Path> openPictures() throws IOException {
		// The real path is used because the descriptor links hold resolved paths, which a
		// symlinked storage path would never prefix.
		Path pics = new File(Environment.getExternalStorageDirectory(), "233elementarySchool/pic").toPath().toRealPath();
		List<Path> open = new ArrayList<>();
		// On Linux, each entry in /proc/self/fd links to the file that descriptor has open.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					// The link is read again for the list; a descriptor that closes in between,
					// such as the directory stream's own, throws and is skipped.
					if (Files.readSymbolicLink(fd).startsWith(pics))
						open.add(Files.readSymbolicLink(fd));
				} catch (IOException e) { // closed meanwhile
				}
		}
		return open;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static boolean waitFor(BooleanSupplier condition) {
		// Delegates to AppHost so every wait in these tests shares one polling loop.
		return AppHost.waitFor(condition);
	}
}
