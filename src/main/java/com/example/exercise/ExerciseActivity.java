/*
 * Runs a quiz screen of up to ten questions. Loader tasks and handlers fill the question records;
 * showQuestion and loadQuestion then render a record's HTML title, options and answer statistics,
 * and markCorrect or markWrong record each answer. Progress lives in parallel lists:
 * answeredIndexes holds positions as strings, answerMaps and resultMaps hold one-entry maps from
 * that position string to "1" for right or "0" for wrong, and answerTexts holds restored user
 * answers. The ten page buttons and ten flower images share the same position index, and
 * refreshButtons and showEndPage read the lists by position, so entries must be appended in
 * question order. bindViews has to run before anything else, since it creates the views, the audio
 * player and the listeners.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ExerciseAdapter;
import com.example.adapter.ExerciseInterfaceAdapter;
import com.example.adapter.MyGridView;
import com.example.entity.PlayerController;
import com.example.image.CachedImageGetter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExerciseActivity extends Activity {

	/**
	 * Page buttons 0 to 9, filled by bindViews; a question's position is its index here and in
	 * flowerImages.
	 */
	TextView[] exerciseButtons;
	private TextView titleText, peopleText, typeText, scoreText;
	TextView exerciseTitle, indexText, hintText;
	ImageView soundImage, errorImage, doImage, positionImage;
	private ImageView eighthFlower, tenthFlower, firstFlower, secondFlower, thirdFlower, fourthFlower;
	private ImageView ninthFlower, sixthFlower, seventhFlower, fifthFlower;

	Button videoButton, lookButton;
	private Button oneButton, twoButton, thirdButton, fourthButton, fifthButton, sixthButton, seventhButton;
	private Button eighthButton, ninthButton, tenthButton, retryButton, nextButton;
	ImageButton upArrow, downArrow; // 箭頭按鈕
	private ImageView[] flowerImages;

	/**
	 * Re-read from soundImage by startSound each time, because setting a new background replaces
	 * the drawable; call startSound before any start or stop.
	 */
	AnimationDrawable soundAnimation;

	LinearLayout topLayout, endFaceLayout, pageLayout;
	private LinearLayout endImgLayout;
	public LinearLayout contentLayout, exerciseLayout, noDataLayout;

	/**
	 * Question records as HashMaps with string keys such as title, exID, 答案, userAW and option
	 * keys "0", "1" and on, read by position.
	 */
	public ArrayList exercises = new ArrayList();
	/**
	 * One-entry maps from a position string to "0" or "1"; refreshButtons reads entry j as
	 * position j.
	 */
	ArrayList answerMaps = new ArrayList();
	/**
	 * Same shape as answerMaps; showEndPage counts its "1" entries.
	 */
	ArrayList resultMaps = new ArrayList();
	ArrayList<HashMap<String, String>> chapterList = new ArrayList<HashMap<String, String>>();
	/**
	 * User answers as strings. Only restoreAnswers adds to it, and its size sets the score divisor
	 * and how many page buttons enableAnswered turns on.
	 */
	ArrayList answerTexts = new ArrayList();
	/**
	 * Answered positions are stored as strings, so membership checks must pass String.valueOf or i
	 * + "", never an Integer.
	 */
	ArrayList answeredIndexes = new ArrayList();

	boolean isLoading = false;
	boolean isBusy = false;

	public MyGridView gridView;
	private ScrollView scrollView;
	private Spanned titleSpanned;
	private ExerciseAdapter adapter;
	private Context context;

	String voiceUrl;

	PlayerController audioPlayer;

	int currentIndex = 0;
	int correctAnswer = 0;
	int highestAnswered = -1000;
	int loadedCourseId = -1000;
	int chapterIndex = 0;
	int classId = 0;
	int courseId = 0;
	boolean answering = true;

	int newExId = 0;
	int exId = 0;
	int userAnswer = -1;
	private SeekBar progressBar;

	/**
	 * Set in onCreate; ExerciseDioLogAct reads it to reach the live screen.
	 */
	public static ExerciseActivity instance;
	public Handler exerciseHandler = new ExerciseLoadHandler(this);
	public Handler chapterHandler = new ExerciseCourseHandler(this);

	/**
	 * When 0, showEndPage hides the next button.
	 */
	int chapterFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_interface_window);
		instance = this;
		context = this;
		bindViews();
	}

	/**
	 * The task's constructor takes position last, unlike this method's parameter order.
	 */
	final void loadQuestions(final int position, final int classId, final int courseId) {
		new LoadQuestionsTask(this, classId, courseId, position).execute(null);
	}

	/**
	 * Stops playback and hides the result marks first. An answered position is reopened with its
	 * colours refreshed; an index equal to the number of records shows the end page; any other
	 * position is highlighted and loaded. Example: with 10 records, index 10 leads to the end
	 * page.
	 */
	void showQuestion(int index) {
		startSound();
		answering = true;
		doImage.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
		audioPlayer.pause();
		soundAnimation.stop();
		soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
		if (answeredIndexes.contains(String.valueOf(index))) {
			loadQuestion(exercises, index);
			refreshButtons();
		} else {
			if (exercises.size() == index) {
				showEndPage();
			} else {
				markCurrentSelected();
				loadQuestion(exercises, index);
				enableAnswered();
			}
		}
	}

	/**
	 * Replays saved progress in record order. A record whose nwEXID differs from exID counts as
	 * answered and is scored by comparing 答案 with userAW. The first record where nwEXID equals
	 * exID becomes the current question and ends the loop. Example: records 0 and 1 answered and
	 * record 2 with equal ids give answeredIndexes "0","1" and currentIndex 2.
	 */
	void restoreAnswers(ArrayList data) {
		for (int i = 0; i < data.size(); i++) {
			HashMap result = new HashMap();
			String index = String.valueOf(i);

			newExId = Integer.parseInt((String) ((HashMap) data.get(i)).get("nwEXID"));
			exId = Integer.parseInt((String) ((HashMap) data.get(i)).get("exID"));
			correctAnswer = Integer.parseInt((String) ((HashMap) data.get(i)).get("答案"));
			userAnswer = Integer.parseInt((String) ((HashMap) data.get(i)).get("userAW"));
			// The else further down pairs with this outer if, not with the inner one.
			if (newExId != exId)
				if (correctAnswer == userAnswer) {
					gridView.setEnabled(true);

					result.put(index, "1");
					answerMaps.add(result);
					resultMaps.add(result);
					answerTexts.add(userAnswer + "");
					flowerImages[i].setBackgroundResource(R.drawable.flower_selected);

					exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_used);

				} else {
					// Grid state is overwritten per record, so the last record replayed decides
					// it.
					gridView.setEnabled(false);
					result.put(index, "0");
					answerMaps.add(result);
					resultMaps.add(result);
					answerTexts.add(userAnswer + "");
					flowerImages[i].setBackgroundResource(R.drawable.flower);
					exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_worng);

				}

			else {
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button_click);

				exerciseButtons[i].setTextColor(Color.WHITE);
				exerciseButtons[i].setEnabled(true);

				// The page number shown to the user is one-based.
				indexText.setText(i + 1 + "");
				currentIndex = i;
				gridView.setEnabled(true);
				loadQuestion(data, i);
				// Stops at the first unanswered record, so later records are not replayed and the
				// arrow and answered steps below are skipped for it.
				break;
			}

			upArrow.setEnabled(true);
			hintText.setVisibility(View.VISIBLE);
			upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);

			// Only answered records reach this point.
			answeredIndexes.add(i + "");
			exerciseButtons[i].setTextColor(Color.BLACK);
			exerciseButtons[i].setEnabled(true);
		}

	}

	/**
	 * Renders record i of data: the title through CachedImageGetter, the voice URL into voiceUrl,
	 * the options, then the ids and answers into the shared fields before building the option grid
	 * and the statistics line.
	 */
	private void loadQuestion(ArrayList data, int i) {
		ArrayList answers = new ArrayList();

		String title = (String) ((HashMap) data.get(i)).get("title");
		String url = (String) ((HashMap) data.get(i)).get("语音");
		voiceUrl = url;

		titleSpanned = Html.fromHtml(title, new CachedImageGetter(titleText, context, 1), null);
		titleText.setText(titleSpanned);

		// a title without "http:" makes substring throw, which starts the voice playback
		try {
			title.substring(title.indexOf("http:"));
		} catch (Exception e) {
			startSound();
			audioPlayer.loadSource(url);
			audioPlayer.play();
			soundAnimation.start();
		}

		// Options sit under keys "0", "1" and so on, and the loop stops at the first missing key,
		// so keys must be contiguous. Example: keys 0 to 3 give four options and the loop stops at
		// key 4.
		for (int j = 0; j < Integer.MAX_VALUE; j++) {
			try {
				String key = String.valueOf(j);
				Object answer = ((HashMap) data.get(i)).get(key);
				if (answer == null) {
					break;
				}
				answers.add("" + answer);
			} catch (Exception e) {
			}
		}
		// Overwrites the shared fields that showAnswerList uses; each value must be an integer
		// string or parseInt throws.
		exId = Integer.parseInt((String) ((HashMap) data.get(i)).get("exID"));
		correctAnswer = Integer.parseInt((String) ((HashMap) data.get(i)).get("答案"));
		userAnswer = Integer.parseInt((String) ((HashMap) data.get(i)).get("userAW"));

		showAnswerList(answers, correctAnswer);
		String type = (String) ((HashMap) data.get(i)).get("类型");
		String error = (String) ((HashMap) data.get(i)).get("error_people");
		String people = (String) ((HashMap) data.get(i)).get("do_people");

		// The right count is do_people minus error_people, and both must be integer strings.
		// Example: 20 and 5 show 20 people, 15 right and 5 wrong.
		String doString = "<font color=\"-16777216\">" + people + "人做过本题：</font>"
				+ "<font color=\"-11492330\">"
				+ (Integer.parseInt(people) - Integer.parseInt(error))
				+ "人答对  </font>"
				+ "<font color=\"-130972\">"
				+ error + "人答错" + "</font>";

		typeText.setText(type);
		peopleText.setText(Html.fromHtml(doString + ""));

	}

	/**
	 * True only when an active network exists and reports connected; a null network counts as
	 * offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * An answered position shows the stored answer from answerTexts in adapter mode 0, with the
	 * grid off and a tick or cross image. An unanswered one uses mode 1 with the record's userAW
	 * and an enabled grid. The listener is attached in both cases with the correct answer.
	 */
	private void showAnswerList(ArrayList list, int correct) {
		ExerciseInterfaceAdapter.hideContent = false;
		if (answeredIndexes.contains(currentIndex + "")) {
			gridView.setEnabled(false);
			// Needs answerTexts to hold an entry at currentIndex.
			int answer = Integer.parseInt(((String) answerTexts.get(currentIndex)).trim());
			adapter = new ExerciseAdapter(context, list, correct, answer, 0);
			gridView.setAdapter(adapter);

			if (answer == correct)
				doImage.setVisibility(View.VISIBLE);
			else
				errorImage.setVisibility(View.VISIBLE);

			enableAnswered();
		} else {
			gridView.setEnabled(true);
			adapter = new ExerciseAdapter(context, list, correct, userAnswer, 1);
			adapter.refresh();
			gridView.setAdapter(adapter);

		}
		gridView.setOnItemClickListener(new OptionClickListener(this, correct));
	}

	/**
	 * Does not start playback; it puts the looping animation back on soundImage and caches its
	 * drawable so callers can start or stop it.
	 */
	final void startSound() {
		soundImage.setBackgroundResource(R.anim.animation_list);
		soundAnimation = (AnimationDrawable) soundImage.getBackground();
		soundAnimation.setOneShot(false);
	}

	final void clearFlowers() {
		for (int i = 0; i < 10; i++) {
			flowerImages[i].setBackgroundResource(0);
		}
	}

	/**
	 * Must run after setContentView. It fills the two ten-slot arrays in page order, wires each
	 * page button to its position and creates the audio player on the progress bar last.
	 */
	private void bindViews() {
		titleText = (TextView) this.findViewById(R.id.title);
		exerciseTitle = (TextView) this.findViewById(R.id.exercise_title);
		indexText = (TextView) this.findViewById(R.id.ex_tihao);
		peopleText = (TextView) this.findViewById(R.id.ex_renshu);
		scoreText = (TextView) this.findViewById(R.id.endIndex);
		hintText = (TextView) this.findViewById(R.id.hh);
		typeText = (TextView) this.findViewById(R.id.ex_leixing);
		soundImage = (ImageView) this.findViewById(R.id.sound);

		firstFlower = (ImageView) this.findViewById(R.id.frist_flower);
		secondFlower = (ImageView) this.findViewById(R.id.second_flower);
		thirdFlower = (ImageView) this.findViewById(R.id.thrid_flower);
		fourthFlower = (ImageView) this.findViewById(R.id.fourth_flower);
		fifthFlower = (ImageView) this.findViewById(R.id.fifth_flower);
		seventhFlower = (ImageView) this.findViewById(R.id.seventh_flower);
		eighthFlower = (ImageView) this.findViewById(R.id.eighth_flower);
		ninthFlower = (ImageView) this.findViewById(R.id.nineth_flower);
		tenthFlower = (ImageView) this.findViewById(R.id.tenth_flower);
		sixthFlower = (ImageView) this.findViewById(R.id.sixth_flower);
		videoButton = (Button) this.findViewById(R.id.ex_video);
		positionImage = (ImageView) this.findViewById(R.id.ex_position);
		doImage = (ImageView) this.findViewById(R.id.ex_do);
		errorImage = (ImageView) this.findViewById(R.id.ex_error);

		upArrow = (ImageButton) this.findViewById(R.id.jiantou_up);
		downArrow = (ImageButton) this.findViewById(R.id.jiantou_dw);
		lookButton = (Button) this.findViewById(R.id.btn_look);

		oneButton = (Button) this.findViewById(R.id.ex_one);
		twoButton = (Button) this.findViewById(R.id.ex_two);
		thirdButton = (Button) this.findViewById(R.id.ex_thir);
		fourthButton = (Button) this.findViewById(R.id.ex_four);
		fifthButton = (Button) this.findViewById(R.id.ex_five);
		sixthButton = (Button) this.findViewById(R.id.ex_six);
		seventhButton = (Button) this.findViewById(R.id.ex_seven);
		eighthButton = (Button) this.findViewById(R.id.ex_eight);
		ninthButton = (Button) this.findViewById(R.id.ex_nine);
		tenthButton = (Button) this.findViewById(R.id.ex_ten);
		nextButton = (Button) this.findViewById(R.id.endNext);
		retryButton = (Button) this.findViewById(R.id.endRt);
		gridView = (MyGridView) this.findViewById(R.id.ex_gridView);

		contentLayout = (LinearLayout) this.findViewById(R.id.ly1);
		endFaceLayout = (LinearLayout) this.findViewById(R.id.endface);
		endImgLayout = (LinearLayout) this.findViewById(R.id.endImg);
		topLayout = (LinearLayout) this.findViewById(R.id.toply);
		pageLayout = (LinearLayout) this.findViewById(R.id.pgly);
		exerciseLayout = (LinearLayout) this.findViewById(R.id.ex_ly);
		noDataLayout = (LinearLayout) this.findViewById(R.id.nodata_ly1);

		scrollView = (ScrollView) this.findViewById(R.id.scrollviews);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		exerciseButtons = new TextView[10];
		exerciseButtons[0] = oneButton;
		exerciseButtons[1] = twoButton;
		exerciseButtons[2] = thirdButton;
		exerciseButtons[3] = fourthButton;
		exerciseButtons[4] = fifthButton;
		exerciseButtons[5] = sixthButton;
		exerciseButtons[6] = seventhButton;
		exerciseButtons[7] = eighthButton;
		exerciseButtons[8] = ninthButton;
		exerciseButtons[9] = tenthButton;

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
		progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));

		oneButton.setOnClickListener(new PageClickListener(this, 0));
		twoButton.setOnClickListener(new PageClickListener(this, 1));
		thirdButton.setOnClickListener(new PageClickListener(this, 2));
		fourthButton.setOnClickListener(new PageClickListener(this, 3));
		fifthButton.setOnClickListener(new PageClickListener(this, 4));
		sixthButton.setOnClickListener(new PageClickListener(this, 5));
		seventhButton.setOnClickListener(new PageClickListener(this, 6));
		eighthButton.setOnClickListener(new PageClickListener(this, 7));
		ninthButton.setOnClickListener(new PageClickListener(this, 8));
		tenthButton.setOnClickListener(new PageClickListener(this, 9));

		// clickListener is a field initialiser, so it already exists here even though it is
		// declared below.
		upArrow.setOnClickListener(clickListener);
		downArrow.setOnClickListener(clickListener);
		lookButton.setOnClickListener(clickListener);
		soundImage.setOnClickListener(clickListener);

		nextButton.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		videoButton.setOnClickListener(clickListener);

		audioPlayer = new PlayerController(progressBar);
	}

	protected View.OnClickListener clickListener = new ExerciseClickListener(this);

	/**
	 * Colours answered page buttons from answerMaps with black text and greys the rest, then turns
	 * the text black on the button at position answeredIndexes.size(), the next one to answer.
	 * Example: three answered positions make button 3 black.
	 */
	private void refreshButtons() {

		for (int j = 0; j < 10; j++) {
			if (answeredIndexes.contains(j + "")) {
				String index = String.valueOf(j);
				// Assumes answerMaps entry j is keyed by j; any other key returns null here.
				String text = (String) ((Map) answerMaps.get(j)).get(index);
				if (text.equals("0")) {
					exerciseButtons[j].setBackgroundResource(R.drawable.ex_button_worng);
					exerciseButtons[j].setTextColor(Color.BLACK);
				} else if (text.equals("1")) {
					exerciseButtons[j].setBackgroundResource(R.drawable.ex_button_used);
					exerciseButtons[j].setTextColor(Color.BLACK);
				}
				exerciseButtons[j].setEnabled(true);
			} else {
				exerciseButtons[j].setBackgroundResource(R.drawable.ex_button3_nomal);
				exerciseButtons[j].setTextColor(Color.GRAY);

			}
		}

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
	 * Locks the up arrow at the first question and tells the user with a toast.
	 */
	final void moveToFirst() {
		upArrow.setEnabled(false);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		showToast("已是第一题");
	}

	/**
	 * At position 0 the up arrow is drawn as disabled but stays enabled.
	 */
	final void updateArrowsMid() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_nomal);
		if (currentIndex == 0) {
			upArrow.setBackgroundResource(R.drawable.ex_pgup1_no);
		}
	}

	final void onLastQuestion() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(false);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
		showEndPage();
	}

	/**
	 * At position 9 the down arrow is drawn as disabled but stays enabled.
	 */
	final void updateArrowsEnd() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(true);
		upArrow.setBackgroundResource(R.drawable.ex_pgup1_nomal);
		if (currentIndex == 9) {
			downArrow.setBackgroundResource(R.drawable.ex_pgdn_no);
		}
	}

	/**
	 * Locks all page buttons and the down arrow, leaving only the up arrow usable.
	 */
	final void disableAnswers() {
		upArrow.setEnabled(true);
		downArrow.setEnabled(false);
		for (int i = 0; i < 10; i++) {
			exerciseButtons[i].setEnabled(false);
		}
	}

	/**
	 * Each correct answer is worth 100 divided by the number of answers, for example 8 answers
	 * gives 12.5 each, so 6 right gives 75, and all right gives 100. No answers score 0.
	 */
	private void showEndPage() {
		// When chapterFlag is 0 the next button is hidden; the enable call at the end does not
		// make it visible again.
		if (chapterFlag == 0) {
			nextButton.setVisibility(View.GONE);
			nextButton.setEnabled(false);
		} else {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setEnabled(true);
		}
		// startSound comes first so soundAnimation is the drawable on screen before it is stopped.
		startSound();
		audioPlayer.pause();
		soundAnimation.stop();
		int n = answerTexts.size();

		BigDecimal total = new BigDecimal(100);
		BigDecimal answers = new BigDecimal(Math.max(n, 1));

		// DECIMAL64 keeps 16 significant digits, so thirds do not throw as exact division would.
		// Example: 3 answers give 33.33333333333333 each.
		double eachPoint = total.divide(answers, MathContext.DECIMAL64).doubleValue();
		double score = 0;

		// Reads resultMaps at the positions of answerTexts, so resultMaps needs at least as many
		// entries, each keyed by its position.
		for (int i = 0; i < answerTexts.size(); i++) {
			String index = String.valueOf(i);
			String result = (String) ((Map) resultMaps.get(i)).get(index);

			if (result.equals("1"))
				score += eachPoint;
		}
		// 70 points and up shows the happy background.
		if (score >= 70) {
			endImgLayout.setBackgroundResource(R.drawable.ex_happening);
		} else {
			endImgLayout.setBackgroundResource(R.drawable.ex_badening);

		}

		// MathContext(2) keeps two significant digits: 75 shows 75, 33.33 shows 33, 37.5 rounds
		// half up to 38, and toPlainString prints 100 rather than 1.0E+2.
		String scoreString = "<font color=\"-1048576\"><i>" + new BigDecimal(score, new MathContext(2)).toPlainString() + "分" + "</i></font>";
		scoreText.setText(Html.fromHtml(scoreString + ""));
		scoreText.getPaint().setFakeBoldText(true);
		endFaceLayout.setVisibility(View.VISIBLE);
		retryButton.setEnabled(true);
		nextButton.setEnabled(true);
	}

	/**
	 * Highlights the current page button and enables the option grid.
	 */
	private void markCurrentSelected() {
		exerciseButtons[currentIndex].setBackgroundResource(R.drawable.ex_button_click);
		exerciseButtons[currentIndex].setTextColor(Color.WHITE);
		exerciseButtons[currentIndex].setEnabled(true);
		gridView.setEnabled(true);
	}

	/**
	 * answerTexts must hold at most ten entries for this loop to stay inside the button array.
	 */
	private void enableAnswered() {
		for (int i = 0; i < answerTexts.size(); i++) {

			exerciseButtons[i].setEnabled(true);
		}
	}

	final void disableUnanswered() {
		for (int i = 0; i < 10; i++) {
			if (!answerMaps.contains(i + "")) {
				exerciseButtons[i].setBackgroundResource(R.drawable.ex_button3_nomal);
				exerciseButtons[i].setTextColor(Color.GRAY);

			}
		}

		lookButton.setEnabled(false);
		retryButton.setEnabled(false);
		nextButton.setEnabled(false);
		lookButton.setVisibility(View.GONE);
		doImage.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
	}

	/**
	 * Acts only below position 9: the look button is shown while currentIndex is below
	 * answerTexts.size() and hidden otherwise.
	 */
	public void updateNextButton() {
		lookButton.setEnabled(true);
		lookButton.setBackgroundResource(R.drawable.btn_exercise_next_sel);
		if (currentIndex < 9) {
			lookButton.setVisibility(View.VISIBLE);
			if (currentIndex < answerTexts.size()) {
				if (currentIndex == answerTexts.size()) {
					lookButton.setText("下一题");
				} else {
					lookButton.setText("继续答题");
				}
			} else {
				lookButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * ExerciseDioLogAct overrides this to send the record with its own task.
	 */
	public void submitAnswer(final int courseId, final int exerciseId, final int answer) {
		new RecordSubmitTask(this, courseId, exerciseId, answer).execute(null);
	}

	@Override
	protected void onDestroy() {
		// startSound first so the cached animation is the one on screen before it is stopped.
		startSound();
		audioPlayer.pause();

		soundAnimation.stop();
		// The close button calls onDestroy itself before finish(); the player is let go only when
		// the screen has finished.
		if (isFinishing())
			audioPlayer.release();
		super.onDestroy();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * markCorrect calls this straight after recording a right answer.
	 */
	public void loadData() {
		new NextQuestionTask(this).execute(null);
	}

	/**
	 * Loads the saved voiceUrl and restarts the animation without calling play, then sets the
	 * rendered title again.
	 */
	public void resumeSound() {
		startSound();
		audioPlayer.loadSource(voiceUrl);
		soundAnimation.start();
		titleText.setText(titleSpanned);
	}

	/**
	 * Stops the animation and restores the static sound icon; playback itself is not paused here.
	 */
	public void pauseSound() {
		startSound();
		soundAnimation.stop();
		soundImage.setEnabled(true);
		soundImage.setBackgroundResource(R.drawable.ex_sound_nomal);
	}

	/**
	 * Records a right answer at currentIndex in resultMaps, answerMaps and answeredIndexes, marks
	 * its flower, recolours the page buttons and moves on with loadData. Nothing is added to
	 * answerTexts here.
	 */
	public void markCorrect() {
		String index = String.valueOf(currentIndex);
		HashMap result = new HashMap();
		HashMap userAnswer = new HashMap();
		result.put(index, "1");
		userAnswer.put(index, "1");
		resultMaps.add(result);
		answerMaps.add(userAnswer);
		answeredIndexes.add(currentIndex + "");
		flowerImages[currentIndex].setBackgroundResource(R.drawable.flower_selected);
		refreshButtons();
		loadData();
	}

	/**
	 * Records a wrong answer at currentIndex the same way but stays on the question, showing the
	 * look button so the user can move on. refreshButtons is not called, so only this button is
	 * recoloured.
	 */
	public void markWrong() {
		lookButton.setEnabled(true);
		lookButton.setVisibility(View.VISIBLE);
		lookButton.setText("下一题");
		lookButton.setBackgroundResource(R.drawable.btn_exercise_next_sel);
		String index = String.valueOf(currentIndex);
		HashMap result = new HashMap();
		HashMap userAnswer = new HashMap();
		result.put(index, "0");
		userAnswer.put(index, "0");

		resultMaps.add(result);
		answerMaps.add(userAnswer);
		answeredIndexes.add(currentIndex + "");
		flowerImages[currentIndex].setBackgroundResource(R.drawable.flower);
		exerciseButtons[currentIndex].setTextColor(Color.BLACK);
		exerciseButtons[currentIndex].setBackgroundResource(R.drawable.ex_button_worng);
	}

	/**
	 * Shows the question area, hides the end page and top bar, and locks the arrows and all page
	 * buttons until something turns them on again.
	 */
	public void resetLayout() {
		contentLayout.setVisibility(View.VISIBLE);
		endFaceLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		upArrow.setEnabled(false);
		downArrow.setEnabled(false);
		for (int i = 0; i < 10; i++) {
			exerciseButtons[i].setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		// MainActivity.exerciseOpened stands for the exercise tab, whose player MainTabChangeListener stops;
		// this screen stops its own when it closes.
		super.onResume();
	}
}
