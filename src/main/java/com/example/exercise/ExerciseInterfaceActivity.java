/*
 * Runs one exercise screen with a chapter list beside a page of up to ten exercises, each with an
 * HTML title, spoken audio, an option grid, answer statistics and a row of numbered buttons and
 * flowers. onCreate binds the views, reads the class id from the intent and starts loading
 * chapters. Helper handlers and listeners, each given this activity, then drive loadPageData,
 * restoreProgress, selectExercise, markCorrect and markWrong. Progress lives in four parallel
 * lists keyed by the exercise index as a string, and these lists feed the button colours, the
 * read-only replay of answered exercises and the final score in showResult.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ChapterListAdapter;
import com.example.adapter.ExerciseInterfaceAdapter;
import com.example.adapter.MyGridView;
import com.example.entity.InterfacePlayerController;
import com.example.image.CachedImageGetter;
import com.example.util.CommonUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExerciseInterfaceActivity extends Activity{
	
	/**
	 * Assigned in onCreate so code without a reference can reach the activity; nothing here clears
	 * it, so it holds the most recently created instance.
	 */
	public static ExerciseInterfaceActivity currentInstance;
	
	private Context context;
	private TextView titleView;
	TextView exerciseTitleView;
	TextView questionNumberView;
	private TextView practiceCountView;
	ImageView soundImage;
	ImageView errorImage;
	ImageView doneImage;
	Button nextButton;
	Button videoButton;
	InterfacePlayerController audioPlayer;
	private SeekBar progressBar;
	private Button exerciseOne;
	private Button exerciseTwo;
	private Button exerciseThree;
	private Button exerciseFour;
	private Button exerciseFive;
	private Button exerciseSeven;
	private Button exerciseSix;
	private Button exerciseEight;
	private Button exerciseNine;
	private Button exerciseTen;
	private Button endRetryButton;
	private Button endNextButton;
	ImageButton upArrow;
	ImageButton downArrow;
	ImageView positionImage;
	private ImageView firstFlower;
	private ImageView secondFlower;
	private ImageView thirdFlower;
	private ImageView fourthFlower;
	private ImageView fifthFlower;
	private ImageView sixthFlower;
	private ImageView seventhFlower;
	private ImageView eighthFlower;
	private ImageView ninthFlower;
	private ImageView tenthFlower;
	private TextView endScoreView;
	LinearLayout pageLayout;
	private TextView typeView;
	/**
	 * Holds the loaded exercises, one HashMap each, indexed like exerciseButtons; selectExercise
	 * treats an index equal to its size as the slot after the last exercise.
	 */
	public ArrayList exerciseData = new ArrayList();
	private ExerciseInterfaceAdapter gridAdapter;
	public MyGridView exerciseGrid;
	TextView hintView;
	public LinearLayout mainLayout;
	LinearLayout topLayout;
	/**
	 * Holds one single-entry map per answered exercise, whose key is the index as a string and
	 * whose value is "1" for right or "0" for wrong; refreshButtons reads entry i as the entry for
	 * index i, so entries must be added in index order.
	 */
	ArrayList answerMaps = new ArrayList();
	/**
	 * Holds the same entries as answerMaps and is read by showResult; it must hold at least as
	 * many entries as answeredValues.
	 */
	ArrayList resultMaps = new ArrayList();
	ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds each chosen option as a string in index order; its size is the answered count used for
	 * scoring and for enabling buttons.
	 */
	ArrayList answeredValues = new ArrayList();
	/**
	 * Holds indexes as strings, so every contains check must pass ""+i, not an Integer.
	 */
	ArrayList answeredIndexes = new ArrayList();
	AnimationDrawable soundAnimation;
	LinearLayout chapterPanel;
	private LinearLayout endImageLayout;
	LinearLayout endFaceLayout;
	public LinearLayout noDataLayout;
	public LinearLayout exerciseLayout;
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	int classId = 0;
	boolean isAnswering = false;
	boolean isFinished = false;
	int currentIndex = 0;
	int correctAnswer = 0;
	/**
	 * -1000 serves as the unset value for this field and for loadedCourseId.
	 */
	int lastPositionB = -1000;
	int loadedCourseId = -1000;
	int chapterIndex = 0;
	int chapterClassId = 0;
	int courseId = 0;
	boolean soundStopped = true;
	int nextExerciseId = 0;
	int exerciseId = 0;
	int userAnswer = -1;
	/**
	 * When it is 0, showResult hides the end screen's next button.
	 */
	int chapterFlag = -1;
	private LinearLayout chapterLayout;
	TextView chapterTitle;
	ListView chaptersList;
	private Spanned parsedTitle;
	private ChapterListAdapter chapterAdapter;
	String audioUrl;
	/**
	 * Buttons kept as TextViews; exactly ten are filled in initViews, and the loops here assume
	 * ten.
	 */
	TextView[] exerciseButtons;
	private ImageView[] flowerImages;
	
	/**
	 * These objects are built during construction, before onCreate binds any view, and each
	 * receives this activity.
	 */
	protected View.OnClickListener clickListener = new ExerciseInterfaceClickListener(this);
	public Handler loadHandler = new ChapterPanelHandler(this);
	public Handler exerciseHandler = new CourseLoadHandler(this);
	public Handler chapterHandler = new CourseSwitchHandler(this);
	
	/**
	 * Hands the chapter load to a QuestionListHandler built with this activity and the class id.
	 */
	void loadChapters(int classId) {
		QuestionListHandler handler = new QuestionListHandler(this, classId);
		handler.execute(null);
	}
	
	/**
	 * Renders the exercise at index from data, showing the title as HTML with images fetched
	 * through CachedImageGetter, the audio, the options, the type and the statistics line.
	 */
	private void showExercise(ArrayList data, int index) {
		ArrayList options = new ArrayList();
		String title = (String) ((HashMap) data.get(index)).get("title");
		audioUrl = (String) ((HashMap) data.get(index)).get("语音");
		parsedTitle = Html.fromHtml(title, new CachedImageGetter(titleView, context, 0), null);
		titleView.setText(parsedTitle);
		try {
			// throws when the title holds no "http:" link; the audio is played only then
			title.substring(title.indexOf("http:"));
		} catch (Exception e) {
			startSoundAnimation();
			audioPlayer.loadSource(audioUrl);
			audioPlayer.play();
			soundAnimation.start();
		}
		// Options come from keys "0", "1", "2" and so on, stopping at the first missing key; a map
		// with keys "0" to "2" and no "3" gives three options.
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			try {
				String key = String.valueOf(i);
				Object obj = ((HashMap) data.get(index)).get(key);
				if (obj == null) {
					break;
				} else {
					options.add("" + obj);
				}
			} catch (Exception e) {
			}
		}
		// These three values must be decimal strings, or parseInt throws NumberFormatException out
		// of this method.
		exerciseId = Integer.parseInt((String) (((HashMap) data.get(index)).get("exID")));
		correctAnswer = Integer.parseInt((String) (((HashMap) data.get(index)).get("答案")));
		userAnswer = Integer.parseInt((String) (((HashMap) data.get(index)).get("userAW")));
		// setupGrid judges answered state by the currentIndex field rather than by index, so
		// callers must set the field to the same exercise first.
		setupGrid(options, correctAnswer);
		
		String type = (String) (((HashMap) data.get(index)).get("类型"));
		String errorPeople = (String) (((HashMap) data.get(index)).get("error_people"));
		String doPeople = (String) (((HashMap) data.get(index)).get("do_people"));
		// The number who answered right is do_people minus error_people; with "10" and "3" the
		// line shows 10, then 7 right, then 3 wrong.
		String content = "<font color=\"-16777216\">" + doPeople + "人做过本题：" + "</font>" 
		+ "<font color=\"-11492330\">" + (Integer.parseInt(doPeople) - Integer.parseInt(errorPeople)) + "人答对  " + 
				"</font>" + "<font color=\"-130972\">" + errorPeople + "人答错" + "</font>";
		typeView.setText(type);
		practiceCountView.setText(Html.fromHtml(""+content));
		
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; a null active
	 * network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager m = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = m.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	public void enableChapters() {
		chaptersList.setEnabled(true);
	}
	
	public void disableChapters() {
		chaptersList.setEnabled(false);
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes are seen here.
	 */
	public void setDataList(ArrayList list) {
		dataList = list;
	}
	
	/**
	 * Sends the answer through an ExerciseDataHandler built with the course, exercise and chosen
	 * option.
	 */
	public void submitAnswer(int courseId, int exerciseId, int answer) {
		ExerciseDataHandler answerTask = new ExerciseDataHandler(this, courseId, exerciseId, answer);
		answerTask.execute(null);
	}

	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The parameter shadows the currentIndex field; the field is left unchanged here and must
	 * already match for setupGrid.
	 */
	void selectExercise(int currentIndex) {
		// startSoundAnimation must run first because it is the only place that assigns
		// soundAnimation; the static icon then replaces the animation.
		startSoundAnimation();
		soundStopped = true;
		errorImage.setVisibility(View.GONE);
		doneImage.setVisibility(View.GONE);
		audioPlayer.pause();
		soundAnimation.stop();
		soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
		// An answered exercise is replayed read-only, an index equal to the list size shows the
		// score (index 10 of ten exercises, for example), and any other index becomes the live
		// exercise.
		if (answeredIndexes.contains(""+currentIndex)) {
			showExercise(exerciseData, currentIndex);
			refreshButtons();
		} else {
			if (exerciseData.size() == currentIndex) {
				showResult();
			} else {
				highlightCurrent();
				showExercise(exerciseData, currentIndex);
				enableButtons();
			}
		}
	}

	/**
	 * Fetches page index of the given class and course through a QuestionSetHandler.
	 */
	final void loadPageData(int index, int classId, int courseId) {
		QuestionSetHandler handler = new QuestionSetHandler(this, classId, courseId, index);
		handler.execute(null);
	}
	
	private void setupGrid(ArrayList data, int correctAnswer) {
		// The adapter's static hideContent flag is shared by all adapters, so it is reset before
		// each new one is built.
		ExerciseInterfaceAdapter.hideContent = false;
		if (answeredIndexes.contains(""+currentIndex)) {
			// Answered exercises lock the grid and show the done or error mark by comparing the
			// stored choice with correctAnswer.
			exerciseGrid.setEnabled(false);
			// Reads answeredValues by position, which relies on answers being stored in index
			// order.
			int value = Integer.parseInt(((String) answeredValues.get(currentIndex)).trim());
			gridAdapter = new ExerciseInterfaceAdapter(context, data, correctAnswer, value, 0);
			exerciseGrid.setAdapter(gridAdapter);
			if (value == correctAnswer) {
				doneImage.setVisibility(View.VISIBLE);
			} else {
				errorImage.setVisibility(View.VISIBLE);
			}
			enableButtons();
		} else {
			// An unanswered exercise gets an enabled grid and the userAW value taken from the
			// data.
			exerciseGrid.setEnabled(true);
			gridAdapter = new ExerciseInterfaceAdapter(context, data, correctAnswer, userAnswer, 1);
			gridAdapter.refresh();
			exerciseGrid.setAdapter(gridAdapter);
		}
		// A new listener carrying this exercise's correct answer replaces the previous one on each
		// call.
		exerciseGrid.setOnItemClickListener(new InterfaceOptionClickListener(this, correctAnswer));
	}
	
	public void loadNextExercise() {
		// Moves on through a NextPageHandler given this activity.
		NextPageHandler pageHandler  = new NextPageHandler(this);
		pageHandler.execute(null);
	}
	
	/**
	 * Rebuilds saved progress by walking list in order and recording each exercise as answered
	 * until one's nwEXID equals its exID, which becomes the current exercise. If item 2 matches,
	 * for example, indexes "0" and "1" are recorded and currentIndex becomes 2. If no item
	 * matches, every item is recorded and currentIndex keeps its old value. The list must hold at
	 * most ten items, and the progress lists are appended to, not cleared.
	 */
	final void restoreProgress(ArrayList list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap map = new HashMap();
			String index = String.valueOf(i);
			nextExerciseId = Integer.parseInt((String) (((HashMap) list.get(i)).get("nwEXID")));
			exerciseId = Integer.parseInt((String) (((HashMap) list.get(i)).get("exID")));
			correctAnswer = Integer.parseInt((String) (((HashMap) list.get(i)).get("答案")));
			userAnswer = Integer.parseInt((String) (((HashMap) list.get(i)).get("userAW")));
			// matching ids mark the exercise to continue with
			if (nextExerciseId == exerciseId) {
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_click);
				exerciseButtons[i].setTextColor(Color.WHITE);
				exerciseButtons[i].setEnabled(true);
				questionNumberView.setText((i+1)+"");
				currentIndex = i;	
				exerciseGrid.setEnabled(true);
				showExercise(list, i);
				break;
			}
			if (correctAnswer == userAnswer) {
				exerciseGrid.setEnabled(true);
				// One map object is shared by answerMaps and resultMaps, so both lists hold the
				// same entry.
				map.put(index, "1");
				answerMaps.add(map);
				resultMaps.add(map);
				answeredValues.add(userAnswer + "");
				flowerImages[i].setBackgroundResource(R.drawable.flower_selected);
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_used);
			} else {
				exerciseGrid.setEnabled(false);
				map.put(index, "0");
				answerMaps.add(map);
				resultMaps.add(map);
				answeredValues.add(userAnswer + "");
				flowerImages[i].setBackgroundResource(R.drawable.flower);
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_worng);
				
			}
			// Once any earlier exercise is recorded, going back becomes possible and the hint is
			// shown.
			upArrow.setEnabled(true);
			hintView.setVisibility(View.VISIBLE);
			upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
			answeredIndexes.add(index);
			exerciseButtons[i].setTextColor(Color.BLACK);
			exerciseButtons[i].setEnabled(true);
		}
	}
	
	/**
	 * Only installs the looping frame animation as the sound icon's background and caches it; the
	 * callers start or stop it.
	 */
	final void startSoundAnimation() {
		soundImage.setBackgroundResource(R.anim.animation_list);
		soundAnimation = (AnimationDrawable) soundImage.getBackground();
		soundAnimation.setOneShot(false);
	}
	
	
	protected void setChapterAdapter(ArrayList chapters) {
		// Uses classId from the launching intent, not chapterClassId.
		chapterAdapter = new ChapterListAdapter(context, chapters, classId);
		chaptersList.setAdapter(chapterAdapter);
		
	}



	final void clearFlowers() {
		for (int i = 0; i < 10; i++) {
			// Resource id 0 removes the background.
			flowerImages[i].setBackgroundResource(0);
		}
	}
	
	/**
	 * Recolours all ten buttons from answerMaps: wrong answers, right answers and unanswered ones
	 * each get their own look, and answered buttons stay clickable.
	 */
	private void refreshButtons() {
		for (int i = 0; i < 10; i++) {
			if (answeredIndexes.contains(""+i)) {
				String index = String.valueOf(i);
				String value = (String) ((Map) answerMaps.get(i)).get(index);
				if (value.equals("0")) {
					exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_worng);
					exerciseButtons[i].setTextColor(Color.BLACK);
				} else if (value.equals("1")) {
					exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_used);
					exerciseButtons[i].setTextColor(Color.BLACK);
				}
				exerciseButtons[i].setEnabled(true);
			} else {
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button3_nomal);
				exerciseButtons[i].setTextColor(Color.GRAY);
			}
		}
		// The answered exercises are treated as a prefix, so the first unanswered button sits at
		// the answered count; with 3 answered, button 3 gets black text.
		if (answeredIndexes.size() < 10) {
			exerciseButtons[answeredIndexes.size()].setTextColor(Color.BLACK);
		} else {
			if (currentIndex > answeredIndexes.size()) {
				downArrow.setEnabled(false);
				downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
			}
		}
	}
	
	/**
	 * Marks the first exercise as reached by disabling the up arrow and showing a toast.
	 */
	final void showFirstPage() {
		upArrow.setEnabled(false);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		showToast("已是第一题");
	}
	
	final void updatePageButtons() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		// At index 0 the up arrow gets the disabled image but stays enabled.
		if (currentIndex == 0) {
			upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
		}
	}
	
	final void showLastPage() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(false);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
		showResult();
	}
	
	/**
	 * Index 9 is the last of the ten exercises, so the down arrow gets the disabled image there.
	 */
	final void updateLastPageButtons() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		if (currentIndex == 9) {
			downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
		}
	}
	
	/**
	 * Locks every numbered button and the down arrow, leaving only the up arrow usable.
	 */
	final void disableButtons() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(false);
		for (int i = 0; i < 10; i++) {
			exerciseButtons[i].setEnabled(false);
		}
	}
	
	final void showFinished() {
		for (int i = 0; i < 10; i++) {
			if (!answerMaps.contains(i+"")) {
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button3_nomal);
				exerciseButtons[i].setTextColor(Color.GRAY);
			}
		}
		// All three navigation buttons are disabled and the result marks are hidden.
		nextButton.setEnabled(false);
		endRetryButton.setEnabled(false);
		endNextButton.setEnabled(false);
		nextButton.setVisibility(View.GONE);
		doneImage.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
	}
	
	/**
	 * Each answer is worth 100/count points, and the sum is rounded to two significant digits. For
	 * example, 3 answers give 33.33333333333333 each, and 2 correct give 66.66…, which shows as
	 * 67, and a full score shows as 100. No answers at all score 0.
	 */
	private void showResult() {
		// With chapterFlag 0 the end screen offers no next button.
		if (chapterFlag == 0) {
			endNextButton.setVisibility(View.GONE);
			endNextButton.setEnabled(false);
		} else {
			endNextButton.setVisibility(View.VISIBLE);
			endNextButton.setEnabled(true);
		}
		startSoundAnimation();
		audioPlayer.pause();
		soundAnimation.stop();
		int count = answeredValues.size();
		BigDecimal totalCount = new BigDecimal(100);
		// Math.max keeps the divisor at least 1, so no answers give a divisor of 1 rather than a
		// division by zero.
		BigDecimal divideValue = new BigDecimal(Math.max(count, 1));
		// DECIMAL64 is needed because 100 divided by 3 does not terminate, and BigDecimal.divide
		// without a context would throw ArithmeticException.
		BigDecimal eachValue = totalCount.divide(divideValue, MathContext.DECIMAL64);
		double eachPoint = eachValue.doubleValue();
		double score = 0.0;
		for (int i = 0; i < answeredValues.size(); i++) {
			String index = String.valueOf(i);
			String value = (String) ((Map) resultMaps.get(i)).get(index);
			if (value.equals("1")) {
				score += eachPoint;
			}
		}
		BigDecimal endScore = new BigDecimal(score, new MathContext(2));
		// The threshold uses the unrounded score: 7 right out of 10 gives 10.0 seven times, which
		// is 70.0 and selects the first image.
		if (score >= 70) {
			endImageLayout.setBackgroundResource(R.drawable.ex_happening);
		} else {
			endImageLayout.setBackgroundResource(R.drawable.ex_badening);
		}
		String content = "<font color=\"-1048576\"><i>" + endScore.toPlainString() + "分" + "</i></font>";
		endScoreView.setText(Html.fromHtml(""+content));
		endScoreView.getPaint().setFakeBoldText(true);
		endFaceLayout.setVisibility(View.VISIBLE);
		endRetryButton.setEnabled(true);
		endNextButton.setEnabled(true);
	}

	/**
	 * Marks the current button as selected and enables the grid for answering.
	 */
	private void highlightCurrent() {
		exerciseButtons[currentIndex].setBackgroundResource(R.drawable.ex_button_click);
		exerciseButtons[currentIndex].setTextColor(Color.WHITE);
		exerciseButtons[currentIndex].setEnabled(true);
		exerciseGrid.setEnabled(true);
	}

	/**
	 * Enables the first answeredValues.size() buttons, again treating answers as a prefix.
	 */
	private void enableButtons() {
		for (int i = 0; i < answeredValues.size(); i++) {
			exerciseButtons[i].setEnabled(true);
		}
	}
	
	/**
	 * Switches to the exercise layout, hides the end screen and top bar, and locks all navigation.
	 */
	public void showMainLayout() {
		mainLayout.setVisibility(View.VISIBLE);
		endFaceLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		upArrow.setEnabled(false);
		downArrow.setEnabled(false);
		for (int i = 0; i < 10; i++) {
			exerciseButtons[i].setEnabled(false);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		CommonUtils.showExitDialog(this);
	}

	/**
	 * Binds the views, sizes the chapter panel and starts the chapter load with its loading
	 * animation.
	 */
	private void initViews() {
		chapterLayout = (LinearLayout) findViewById(R.id.chapter_ly);
		chapterTitle = (TextView) findViewById(R.id.chapter_title);
		chaptersList = (ListView) findViewById(R.id.chapters_list);
		chaptersList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		ViewGroup.LayoutParams layoutParams = chapterLayout.getLayoutParams();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		// Integer division comes first: a width of 1080 gives 1080/35 = 30, then 270, not the
		// exact 277.
		layoutParams.width = width/35*9;
		chapterLayout.setLayoutParams(layoutParams);
		Intent intent = getIntent();
		String chapterName = intent.getStringExtra("className");
		// The classId extra must be a decimal string, or parseInt throws and creation fails.
		classId = Integer.parseInt(intent.getStringExtra("classId"));
		chapterTitle.setText(chapterName);
		chapterPanel = (LinearLayout) findViewById(R.id.cp_ly);
		loadingImage = (ImageView) findViewById(R.id.anima);
		loadingImage.setBackgroundResource(R.anim.animation_load);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();
		loadChapters(classId);
		titleView = (TextView) findViewById(R.id.title);
		exerciseTitleView = (TextView) findViewById(R.id.exercise_title);
		questionNumberView = (TextView) findViewById(R.id.ex_tihao);
		practiceCountView = (TextView) findViewById(R.id.ex_renshu);
		endScoreView = (TextView) findViewById(R.id.endIndex);
		hintView = (TextView) findViewById(R.id.hh);
		typeView = (TextView) findViewById(R.id.ex_leixing);
		soundImage = (ImageView) findViewById(R.id.sound);
		firstFlower = (ImageView) findViewById(R.id.frist_flower);
		secondFlower = (ImageView) findViewById(R.id.second_flower);
		thirdFlower = (ImageView) findViewById(R.id.thrid_flower);
		fourthFlower = (ImageView) findViewById(R.id.fourth_flower);
		fifthFlower = (ImageView) findViewById(R.id.fifth_flower);
		seventhFlower = (ImageView) findViewById(R.id.seventh_flower);
		eighthFlower = (ImageView) findViewById(R.id.eighth_flower);
		ninthFlower = (ImageView) findViewById(R.id.nineth_flower);
		tenthFlower = (ImageView) findViewById(R.id.tenth_flower);
		sixthFlower = (ImageView) findViewById(R.id.sixth_flower);
		videoButton = (Button) findViewById(R.id.ex_video);
		positionImage = (ImageView) findViewById(R.id.ex_position);
		doneImage = (ImageView) findViewById(R.id.ex_do);
		errorImage = (ImageView) findViewById(R.id.ex_error);
		upArrow = (ImageButton) findViewById(R.id.jiantou_up);
		downArrow = (ImageButton) findViewById(R.id.jiantou_dw);
		
		nextButton = (Button) findViewById(R.id.btn_look);
		exerciseOne = (Button) findViewById(R.id.ex_one);
		exerciseTwo = (Button) findViewById(R.id.ex_two);
		exerciseThree = (Button) findViewById(R.id.ex_thir);
		exerciseFour = (Button) findViewById(R.id.ex_four);
		exerciseFive = (Button) findViewById(R.id.ex_five);
		exerciseSix = (Button) findViewById(R.id.ex_six);
		exerciseSeven = (Button) findViewById(R.id.ex_seven);
		exerciseEight = (Button) findViewById(R.id.ex_eight);
		exerciseNine = (Button) findViewById(R.id.ex_nine);
		exerciseTen = (Button) findViewById(R.id.ex_ten);
		endNextButton = (Button) findViewById(R.id.endNext);
		endRetryButton = (Button) findViewById(R.id.endRt);
		exerciseGrid = (MyGridView) findViewById(R.id.ex_gridView);
		mainLayout = (LinearLayout) findViewById(R.id.ly1);
		endFaceLayout = (LinearLayout) findViewById(R.id.endface);
		endImageLayout = (LinearLayout) findViewById(R.id.endImg);
		topLayout = (LinearLayout) findViewById(R.id.toply);
		pageLayout = (LinearLayout) findViewById(R.id.pgly);
		exerciseLayout = (LinearLayout) findViewById(R.id.ex_ly);
		noDataLayout = (LinearLayout) findViewById(R.id.nodata_ly1);
		scrollView = (ScrollView) findViewById(R.id.scrollviews);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Array position follows the exercise number, whatever order the fields were bound in.
		exerciseButtons = new TextView[10];
		exerciseButtons[0] = exerciseOne;
		exerciseButtons[1] = exerciseTwo;
		exerciseButtons[2] = exerciseThree;
		exerciseButtons[3] = exerciseFour;
		exerciseButtons[4] = exerciseFive;
		exerciseButtons[5] = exerciseSix;
		exerciseButtons[6] = exerciseSeven;
		exerciseButtons[7] = exerciseEight;
		exerciseButtons[8] = exerciseNine;
		exerciseButtons[9] = exerciseTen;
		
		flowerImages = new ImageView[10];
		flowerImages[0] = firstFlower;
		flowerImages[1] = secondFlower;
		flowerImages[2] = thirdFlower;
		flowerImages[3] = fourthFlower;
		flowerImages[4] = fifthFlower;
		flowerImages[5] = sixthFlower;
		flowerImages[6] = seventhFlower;
		flowerImages[7] = eighthFlower;
		flowerImages[8] = ninthFlower;
		flowerImages[9] = tenthFlower;
		
		
		progressBar = (SeekBar) findViewById(R.id.skbProgress);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		// Each tab listener carries its fixed index 0 to 9, while the other controls share
		// clickListener.
		exerciseOne.setOnClickListener(new PageTabClickListener(this, 0));
		exerciseTwo.setOnClickListener(new PageTabClickListener(this, 1));
		exerciseThree.setOnClickListener(new PageTabClickListener(this, 2));
		exerciseFour.setOnClickListener(new PageTabClickListener(this, 3));
		exerciseFive.setOnClickListener(new PageTabClickListener(this, 4));
		exerciseSix.setOnClickListener(new PageTabClickListener(this, 5));
		exerciseSeven.setOnClickListener(new PageTabClickListener(this, 6));
		exerciseEight.setOnClickListener(new PageTabClickListener(this, 7));
		exerciseNine.setOnClickListener(new PageTabClickListener(this, 8));
		exerciseTen.setOnClickListener(new PageTabClickListener(this, 9));
		downArrow.setOnClickListener(clickListener);
		upArrow.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		soundImage.setOnClickListener(clickListener);
		endNextButton.setOnClickListener(clickListener);
		endRetryButton.setOnClickListener(clickListener);
		videoButton.setOnClickListener(clickListener);
		// The player is created last because it takes the already bound progress bar.
		audioPlayer = new InterfacePlayerController(progressBar);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById returns views only from
		// it.
		setContentView(R.layout.exercise_interface_activity);
		currentInstance = this;
		context = this;
		initViews();
	}
	
	private ScrollView scrollView;
	/**
	 * Playback is paused and the animation stopped before the activity is torn down. The tab bar
	 * also calls this to silence the tab, which lives on, so the player and its timer are let go
	 * only when the activity has finished.
	 */
	@Override
	protected void onDestroy() {
		// startSoundAnimation runs first so that soundAnimation is assigned before stop is called.
		startSoundAnimation();
		audioPlayer.pause();
		soundAnimation.stop();
		if (isFinishing())
			audioPlayer.release();
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		// MainActivity.instance must be set by the time this resumes, or this line throws
		// NullPointerException.
		MainActivity.instance.exerciseOpened = true;
		super.onResume();
	}

	/**
	 * Records the current exercise as right in both maps and answeredIndexes, shows its flower,
	 * recolours the buttons, then loads the next exercise.
	 */
	public void markCorrect() {
		String index = String.valueOf(currentIndex);
		HashMap map = new HashMap();
		HashMap resultMap = new HashMap();
		map.put(index, "1");
		resultMap.put(index, "1");
		resultMaps.add(resultMap);
		answerMaps.add(map);
		answeredIndexes.add(currentIndex+"");
		flowerImages[currentIndex].setBackgroundResource(R.drawable.flower_selected);
		refreshButtons();
		loadNextExercise();
	}

	/**
	 * Records the current exercise as wrong and shows the next button; unlike markCorrect it loads
	 * nothing, so the user moves on through that button.
	 */
	public void markWrong() {
		nextButton.setEnabled(true);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("下一题");
		nextButton.setBackgroundResource(R.drawable.btn_exercise_next_sel);
		String index = String.valueOf(currentIndex);
		HashMap map = new HashMap();
		HashMap resultMap = new HashMap();
		map.put(index, "0");
		resultMap.put(index, "0");
		resultMaps.add(resultMap);
		answerMaps.add(map);
		answeredIndexes.add(currentIndex+"");
		flowerImages[currentIndex].setBackgroundResource(R.drawable.flower);
		exerciseButtons[currentIndex].setTextColor(Color.BLACK);
		exerciseButtons[currentIndex].setBackgroundResource(R.drawable.ex_button_worng);
	}

	/**
	 * Acts only below index 9, showing the next button while currentIndex is under the answered
	 * count and hiding it otherwise; at index 9 its visibility is unchanged.
	 */
	public void updateNextButton() {
		nextButton.setEnabled(true);
		nextButton.setBackgroundResource(R.drawable.btn_exercise_next_sel);
		if (currentIndex < 9) {
			nextButton.setVisibility(View.VISIBLE);
			if (currentIndex < answeredValues.size()) {
				if (currentIndex == answeredValues.size()) {
					nextButton.setText("下一题");
				} else {
					nextButton.setText("继续答题");
				}
			} else {
				nextButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Installs the looping animation, loads the cached audio url and starts the animation, then
	 * restores the cached parsed title.
	 */
	public void playSound() {
		startSoundAnimation();
		audioPlayer.loadSource(audioUrl);
		soundAnimation.start();
		titleView.setText(parsedTitle);
	}

	/**
	 * Stops the animation, swaps in the static icon and re-enables the sound icon so it can be
	 * tapped again.
	 */
	public void stopSound() {
		startSoundAnimation();
		soundAnimation.stop();
		soundImage.setEnabled(true);
		soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
	}

	/**
	 * Reloads page 0 with chapterClassId and courseId, locking the grid until the data arrives.
	 */
	public void restart() {
		exerciseGrid.setEnabled(false);
		currentIndex = 0;
		loadPageData(currentIndex, chapterClassId, courseId);
	}

	/**
	 * -1000 is the unset value loadedCourseId starts with, so the next chapter picked is loaded.
	 */
	public void resetLastPosition() {
		loadedCourseId = -1000;
	}
	
}
