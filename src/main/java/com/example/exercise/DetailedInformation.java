/*
 * Shows one question with its title, optional picture and answer list in a panel one third of the
 * screen wide on the right edge, and lets the user reply or follow up. onCreate reads the
 * question's fields from the intent and binds the list to a DetailedInfoAdapter. It also gives the
 * reply, submit, picture and close views one shared click listener. Loading answers, replying and
 * submitting each run in a separate task object created with this activity. handleSubmitResult
 * shows a submit's message; on success it reloads the answers and refreshes the parent question or
 * response window.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.view.RefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DetailedInformation extends Activity {

	DetailedInformationPullToRefrshListView listView;
	public static DetailedInformation instance = null;
	com.example.adapter.DetailedInfoAdapter adapter;
	private LinearLayout detailLayout;
	Context context;
	private TextView userNameView;
	private TextView timeView;
	private TextView titleView;
	private ImageView closeView;
	public Button replyButton;
	LinearLayout submitLayout;
	EditText contentInput;
	private Button submitButton;
	String askId = null;
	String answerId = null;
	String followUpState = null;
	private LinearLayout titlePhotoLayout;
	String userId = null;
	/**
	 * "0" makes handleSubmitResult refresh MyQusetionWindow; any other value refreshes
	 * MyReponseWindow.
	 */
	String state = null;
	String imageUrl=null;
	private ImageView titlePhotoView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ask_ico_pic).showImageForEmptyUri(R.drawable.ask_ico_pic)
			.showImageOnFail(R.drawable.ask_ico_pic).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	ImageView detailImage;
	String imageTag = null;
	/**
	 * Equals imageUrl after a successful parse, and is the empty string when the content holds no
	 * picture.
	 */
	String displayedImageUrl=null;
	int askerId = 0;
	int answererId = 0;
	int currentUserId = 0;
	protected View.OnClickListener clickListener = new DetailedInformationClickListener(this);

	void loadAnswers(String askId, String answerId) {
		new AnswerListLoadHandler(this, askId, answerId).execute(null);
	}

	/**
	 * Sets the list to RELEASE_TO_REFRESH, then feeds it a synthetic ACTION_UP at y -200. The
	 * list's own release handling then runs as if the user had just let go of a pull.
	 */
	private void resetListPosition() {
		long now = SystemClock.uptimeMillis();
		MotionEvent motionevent = MotionEvent.obtain(now,
				SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0F, -200.0F, 0);
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(motionevent);
	}

	/**
	 * Splits content at the first "<img". Text before it becomes the title, the text between "<img
	 * src=" (9 characters) and " />" is the picture URL, and the rest goes to imageTag. For
	 * example, "Why?<img src=a.png />" gives the title "Why?" and the URL "a.png". Without "<img",
	 * substring(0, -1) throws, and the catch shows the whole text with no picture.
	 */
	private void showContent(String content) {
		try {
			String title = content.substring(0, content.indexOf("<img"));
			imageUrl = content.substring(
					content.indexOf("<img src=") + 9,
					content.indexOf(" />"));
			imageTag = content.substring(content
					.indexOf("<img"));
			displayedImageUrl = imageUrl;
			loadTitlePhoto(imageUrl);
			content = title;
		} catch (Exception e) {
			displayedImageUrl = "";
			imageTag = "";
		}
		titleView.setText( content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_information_list);
		instance = this;
		context = DetailedInformation.this;
		Intent intent = getIntent();
		detailLayout = ((LinearLayout) findViewById(R.id.detail_ly));
		ViewGroup.LayoutParams layout = detailLayout.getLayoutParams();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = m.getDefaultDisplay().getWidth();
		int height = m.getDefaultDisplay().getHeight();
		// The panel is one third of the screen width and full height, pinned to the right by the
		// window gravity.
		layout.width = (width / 3);
		layout.height = height;
		getWindow().setGravity(Gravity.RIGHT);
		detailLayout.setLayoutParams(layout);
		titleView = ((TextView) findViewById(R.id.detailed_information_user_title));
		userNameView = ((TextView) findViewById(R.id.detailed_information_user_name));
		userNameView.setText(intent.getStringExtra("name"));
		timeView = ((TextView) findViewById(R.id.detailed_information_user_time));
		timeView.setText(intent.getStringExtra("time"));
		askId = intent.getStringExtra("askId");
		answerId = intent.getStringExtra("ID");
		String adName = intent.getStringExtra("adName");
		String headPic = intent.getStringExtra("HeadPic");
		userId = intent.getStringExtra("uuID");
		state = intent.getStringExtra("state");
		closeView = ((ImageView) findViewById(R.id.detailed_information_text_close));
		titlePhotoView =  ((ImageView) findViewById(R.id.detailed_information_user_title_photo));
		titlePhotoLayout = ((LinearLayout) findViewById(R.id.detailed_information_user_title_photo_ly));
		replyButton = ((Button) findViewById(R.id.detail_information_reply));
		submitLayout = ((LinearLayout) findViewById(R.id.detail_information_sumbit_ly));
		contentInput = ((EditText) findViewById(R.id.detail_information_content));
		submitButton = ((Button) findViewById(R.id.detail_information_submit));
		// The loader is configured before the adapter receives it and before showContent can call
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(DetailedInformation.this));
		detailImage = ((ImageView) findViewById(R.id.detailed_information_ly2));
		listView = ((DetailedInformationPullToRefrshListView) findViewById(R.id.detailed_information_list));
		adapter = new com.example.adapter.DetailedInfoAdapter(context, imageLoader, adName, headPic, userId);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new DetailedInformationRefreshListener(this));
		replyButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		titlePhotoView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		// Runs after the adapter and refresh listener are set, so whatever the release handling
		// triggers already finds them in place.
		resetListPosition();
		showContent(intent.getStringExtra("content"));
	}

	public void sendReply() {
	     new ReplyTask(this).execute(null);
	}

	public void loadTitlePhoto(String imageUrl) {
		titlePhotoLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(imageUrl, titlePhotoView,
				imageOptions);
	}

	public void submitQuestion(String answerId, String askId, String content) {
		new AskQuestionTask(this, answerId, askId, content).execute(null);
	}
	void handleSubmitResult(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		// Only these two exact messages count as success; any other text is just shown.
		if (message.equals("追问成功") || message.equals("回复成功")) {
			loadAnswers(askId, answerId);
			contentInput.setText("");
			submitLayout.setVisibility(View.GONE);
			replyButton.setText("我来回答");
			// The matching window's static instance must already exist.
			if (state.equals("0"))
				MyQusetionWindow.instance.loadAnswers(MyQusetionWindow.instance.questionId);
			else
				MyReponseWindow.instance.requestData(MyReponseWindow.instance.questionId);
		}
	}
}
