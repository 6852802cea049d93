/*
 * Hosts the question area: a header with the user's name and three tabs, and a ViewPager whose
 * three pages are the windows of MyQusetionAct, MyResponse and MyProblems, started as child
 * activities. onCreate works out the tab strip widths from the screen width, places the arrow
 * indicator, and starts the user-info load. onResume reloads questions, responses and user info
 * after a logged-out period or a change of user. The static instance points at the latest created
 * activity for outside access.
 */
package com.example.exercise;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.api.RefreshHelper;
import com.example.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class QusetionActivity extends ActivityGroup {

	/**
	 * The image loader is a shared singleton; onCreate initialises it with the default
	 * configuration before loadData starts.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images that are missing, have an empty URI or fail to load all show the logo drawable, and
	 * results are cached in memory and on disc.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * Set in onCreate; stays null until the first activity instance is created.
	 */
	public static QusetionActivity instance;

	public String avatarUrl = null;
	ArrayList<View> pageViews;
	ViewPager pager;

	private Button questionButton;
	private LinearLayout tab1Layout;
	private LinearLayout tab2Layout;
	private LinearLayout tab3Layout;

	TextView nameText;
	TextView questionText;
	TextView haveQuestionText;
	TextView favourableText;
	TextView replyText;
	public TextView tab1Text;
	public TextView tab2Text;
	public TextView tab3Text;
	ImageView askImage;
	ImageView arrowImage;
	/**
	 * Layout numbers filled in onCreate: buttonWidth is the ask_button1 bitmap width, pageWidth
	 * the tab strip width, and pageOffset the arrow's left inset within one tab.
	 */
	int buttonWidth = 0;
	int pageOffset = 0;
	int currentTab = 0;
	int pageWidth = 0;
	/**
	 * needsReload records that onResume saw no logged-in user; lastUserId is compared with the
	 * current user's id to detect a switch.
	 */
	boolean needsReload = false;
	int lastUserId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qusetion_act);
		instance = this;

		// 获取屏幕的宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Screen width minus two margins of width/35 and a fixed 240 pixels, split into three
		// tabs. Example: width 1050 gives 1050/35 = 30, 1050 − 60 − 240 = 750, so each arrow slot
		// is 250.
		int arrowWidth = (width - (width / 35 * 2) - 240) / 3;
		// 初始化控件
		tab1Text = (TextView) findViewById(R.id.ask_tx1);
		tab1Text.setOnClickListener(new PageSwitchListener(this, 0));
		tab2Text = (TextView) findViewById(R.id.ask_tx2);
		tab2Text.setOnClickListener(new PageSwitchListener(this, 1));
		tab3Text = (TextView) findViewById(R.id.ask_tx3);
		tab3Text.setOnClickListener(new PageSwitchListener(this, 2));
		replyText = (TextView) findViewById(R.id.ask_reply);
		questionText = (TextView) findViewById(R.id.ask_qusetion);
		haveQuestionText = (TextView) findViewById(R.id.ask_have_qusetion);
		favourableText = (TextView) findViewById(R.id.ask_favourable);
		nameText = (TextView) findViewById(R.id.ask_name);
		askImage = (ImageView) findViewById(R.id.ask_img);
		arrowImage = (ImageView) findViewById(R.id.ask_imageView);
		pager = (ViewPager) findViewById(R.id.viewpager1);
		pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		tab1Layout = (LinearLayout) findViewById(R.id.ask_ly1);
		tab1Layout.setOnClickListener(new PageSwitchListener(this, 0));
		tab2Layout = (LinearLayout) findViewById(R.id.ask_ly2);
		tab2Layout.setOnClickListener(new PageSwitchListener(this, 1));
		tab3Layout = (LinearLayout) findViewById(R.id.ask_ly3);
		tab3Layout.setOnClickListener(new PageSwitchListener(this, 2));
		questionButton = (Button) findViewById(R.id.ask_qusetion_click);
		questionButton.setOnClickListener(new OpenQuestionListener(this));

		// The loader is initialised before loadData so any avatar loading triggered by the user
		// info has a configured loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loadData();

		ViewGroup.LayoutParams layout = arrowImage.getLayoutParams();
		layout.width = arrowWidth;
		arrowImage.setLayoutParams(layout);

		// The name is shown only when a user is logged in; otherwise the layout's text stays.
		if (CommonUtils.currentUser != null)
			nameText.setText("" + CommonUtils.currentUser.getNickName());
		buttonWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ask_button1).getWidth();
		// Same strip width as the arrow calculation. With pageWidth 750 and a 100-pixel button,
		// pageOffset = (250 − 100) / 2 = 75, which centres the arrow under the first tab.
		pageWidth = width - (width / 35 * 2) - 240;
		pageOffset = (pageWidth / 3 - buttonWidth) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(pageOffset, 0);
		arrowImage.setImageMatrix(matrix);

		pageViews = new ArrayList<View>();
		// Each page comes from a child activity started under a distinct id ("Frist", "second",
		// "third"). Its decor view becomes the page view, and the list order gives the pager's
		// page index 0–2.
		View viewFrist = getLocalActivityManager().startActivity("Frist",
				new Intent(QusetionActivity.this, MyQusetionAct.class))
				.getDecorView();
		View viewSecond = getLocalActivityManager().startActivity("second",
				new Intent(QusetionActivity.this, MyResponse.class))
				.getDecorView();
		View viewThird = getLocalActivityManager().startActivity("third",
				new Intent(QusetionActivity.this, MyProblems.class))
				.getDecorView();

		pageViews.add(viewFrist);
		pageViews.add(viewSecond);
		pageViews.add(viewThird);

		// viewpager开始添加view
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		// The change listener is set before the adapter; both get this activity and read
		// pageViews, which must already hold all three pages.
		pager.setAdapter(new QuestionPagerAdapter(this));

	}

	/**
	 * Starts the user-info request through UserInfoHandler with a null argument.
	 */
	public void loadData() {
		new UserInfoHandler(this).execute(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no user, only a flag is set. On the next resume with a user present, questions,
		// responses and user info are all refreshed and the flag is cleared. Without the flag, the
		// same refresh runs whenever the current id differs from lastUserId.
		if (CommonUtils.currentUser == null) {
			needsReload = true;
		} else {
			// getUserId must return a decimal integer string; any other text makes parseInt throw
			// NumberFormatException.
			int id = Integer.parseInt(CommonUtils.currentUser.getUserId());
			if (needsReload) {
				RefreshHelper.refreshQuestions();
				RefreshHelper.refreshResponses();
				loadData();
				needsReload = false;
			} else if (lastUserId != id) {
				RefreshHelper.refreshQuestions();
				RefreshHelper.refreshResponses();
				loadData();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back shows the shared exit dialog instead of finishing this activity.
		CommonUtils.showExitDialog(this);
	}

}
