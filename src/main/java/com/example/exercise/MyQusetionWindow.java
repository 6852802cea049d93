/*
 * Shows a question's detail panel, taking its id, title, user data, time and deadline from the
 * launching Intent, docked to the right side of the screen. onCreate fills the header views,
 * starts a countdown when a deadline is given, and binds a pull-to-refresh answer list to
 * MyQuestionWindowAdapter. Clicks go through one QuestionWindowClickListener and refreshes through
 * WindowRefreshCallback; both call back into public methods here that start async tasks for
 * answers, edits, follow-ups, adoption and image upload. onActivityResult shows images picked from
 * the gallery or taken by the camera, and uploads them for the question photo.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.MyQuestionWindowAdapter;
import com.example.util.CommonUtils;
import com.example.view.RefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * 问题详细页
 */
public class MyQusetionWindow extends Activity {
	/**
	 * Static reference to the most recently created window, set in onCreate, so other classes can
	 * reach this activity's public methods and fields.
	 */
	public static MyQusetionWindow instance;
	MyQusetionWindowPullToRefresg listView;
	MyQuestionWindowAdapter adapter;
	Context context;
	private ImageButton closeButton;

	/** 标题栏 */
	private TextView titleText;
	private TextView classText;
	private TextView userNameText;
	private TextView userTimeText;
	private LinearLayout contentLayout;
	ImageView loaderImage;

	/** 回答提问 */
	private ImageView userPhoto;
	TextView userTitleText;
	private Button noButton;
	Button alterButton;
	EditText userEdit;
	ImageView userCamera;
	public LinearLayout photoLayout;
	/**定义全局（倒计时）变量 */
	public QuestionCountdownTimer countdown;
	public TextView timeText;

	/** 声明弹出菜单 */
	View popupView;
	PopupWindow popupWindow;
	TextView cameraText;
	TextView albumText;

	/** 录音播放 */
	private MediaPlayer mediaPlayer;
	private AnimationDrawable audioAnimation;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ask_ico_pic)
			.showImageForEmptyUri(R.drawable.ask_ico_pic)
			.showImageOnFail(R.drawable.ask_ico_pic).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();

	int answerCount = 0;
	/**
	 * Starts at -1; onActivityResult request 1 uses it as a child index into listView to find the
	 * answer row that shows the picked image.
	 */
	int imageIndex = -1;
	int lastIndex = -1;
	String questionText = null;
	String imageTag = null;
	/**
	 * Set by showContent to the src of the first embedded image, or to empty when the text has
	 * none; openImageHandle forwards it as the "url" extra.
	 */
	String imageUrl = null;
	String imageSrc = "";
	private Bitmap photoBitmap = null;
	boolean editing = false;

	/** 当前问题ID */
	public String questionId = null;

	/**
	 * One listener serves the photo, cancel, submit, camera, both popup items and the close
	 * button, all registered in onCreate.
	 */
	protected View.OnClickListener clickListener = new QuestionWindowClickListener(this);
	/**
	 * True between onStart and onStop; being static, it reflects whichever instance last changed
	 * it.
	 */
	static boolean started = false;

	/** 上传图片 */
	private void uploadPhoto(File file, int index) {
		// The index goes unchanged to the upload task; both callers in this class pass 0.
		UploadQuestionImageTask task = new UploadQuestionImageTask(
				MyQusetionWindow.this, file, index);
		task.execute(null);
	}

	/**
	 * 编辑我的追问
	 * @param questionID
	 * @param description
	 */
	void submitQuestion(String questionID, String description) {
		EditQuestionTask task = new EditQuestionTask(MyQusetionWindow.this, questionID, description);
		task.execute(null);
	}

	/** 重置列表的刷新状态 */
	private void resetListTouch() {
		// Puts the list into RELEASE_TO_REFRESH and feeds it a synthetic ACTION_UP at y -200, so
		// RefreshListView takes its release path as if the user had let go after pulling.
		long downTime = SystemClock.uptimeMillis();
		// 模拟手指抬起
		MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime,
				MotionEvent.ACTION_UP, 0.0f, -200.0f, 0);
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(motionEvent);
	}

	/**
	 * 更改标题显示
	 */
	final void showTitle(String strTitle) {
		String title = strTitle;
		String content = strTitle;
		// Keeps only the text before the fixed image-tag prefix; when it is absent, indexOf gives
		// -1, subSequence throws, and the catch shows the whole text instead.
		try {
			title = title
					.subSequence(
							0,
							title.indexOf("<img src=http://images.example/shoujiwenda/image"))
					.toString();
		} catch (Exception e) {
			title = content;
		}
		titleText.setText(title);
	}

	/**
	 * 更改内容显示
	 */
	final void showContent(String strTitle) {
		String title = strTitle;
		String content = strTitle;
		try {
			// Example: "Q<img src=a.png />" gives title "Q", imageSrc "a.png" (the +9 skips "<img
			// src="), and imageTag "<img src=a.png />". With no "<img", substring throws and the
			// catch shows the full text and clears imageUrl and imageTag.
			title = title.substring(0, title.indexOf("<img"));
			imageSrc = content.substring(content.indexOf("<img src=") + 9,
					content.indexOf(" />"));
			imageTag = content.substring(content.indexOf("<img"));
			imageUrl = imageSrc;
			showPhoto(imageSrc);
		} catch (Exception e) {
			title = content;
			imageUrl = "";
			imageTag = "";
		}
		userTitleText.setText(title);
	}

	/**
	 * 点击回答提问取消或修改我的回答，按钮进行隐藏
	 */
	public void hideActionButtons() {
		// Hidden and disabled, so the shared click listener can no longer receive these clicks.
		noButton.setVisibility(View.GONE);
		alterButton.setVisibility(View.GONE);
		noButton.setEnabled(false);
		alterButton.setEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView; here the layout is also set
		// before super.onCreate.
		setContentView(R.layout.qusetion_window_act);
		super.onCreate(savedInstanceState);
		// Published before any other setup, so instance points at this window from here on.
		instance = this;
		context = this;

		Intent intent = getIntent();
		questionId = intent.getStringExtra("ID");
		String userAvatar = intent.getStringExtra("HeadPic");
		String userId = intent.getStringExtra("UserID");

		/** 标题栏 */
		titleText = (TextView) findViewById(R.id.qusetion_window_title);
		userTitleText = (TextView) findViewById(R.id.qusetion_window_user_title);
		classText = (TextView) findViewById(R.id.qusetion_window_class);
		classText.setText(intent.getStringExtra("ClassName"));
		userNameText = (TextView) findViewById(R.id.qusetion_window_user_name);

		// Shows the logged-in user's nickname, so CommonUtils.currentUser has to be set before
		// this activity opens.
		userNameText.setText(CommonUtils.currentUser.getNickName());

		userTimeText = (TextView) findViewById(R.id.qusetion_window_user_time);
		final String questionTime = intent.getStringExtra("time");
		userTimeText.setText(questionTime);
		/** 编辑我的追问 */
		// 取消按钮
		noButton = (Button) findViewById(R.id.qusetion_window_no);
		// 提交我的追问
		alterButton = (Button) findViewById(R.id.qusetion_window_alter);
		userEdit = (EditText) findViewById(R.id.qusetion_window_user_ed);// 用户编辑文本框
		userPhoto = (ImageView) findViewById(R.id.qusetion_window_user_photo);
		userCamera = (ImageView) findViewById(R.id.qusetion_window_user_camera);
		photoLayout = (LinearLayout) findViewById(R.id.qusetion_window_user_photo_ly);
		closeButton = (ImageButton) findViewById(R.id.qusetion_window_title_close);
		
		Editable e = userEdit.getText();
		// Places the cursor after any existing text in the edit box.
		Selection.setSelection(e, e.length());

		/** 初始化弹出菜单 */
		popupView = getLayoutInflater().inflate(R.layout.spinner_window_act3,
				null, true);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable (last constructor argument), and a background drawable is set so
		// that outside-touch dismissal takes effect.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		albumText = (TextView) popupView.findViewById(R.id.Spinner3_camer);
		cameraText = (TextView) popupView.findViewById(R.id.Spinner3_camers);

		/** 初始化ImageLoader */
		ImageLoaderConfiguration options = ImageLoaderConfiguration
				.createDefault(this);
		// Configures the shared ImageLoader singleton with default settings before the adapter and
		// showPhoto use it.
		imageLoader.init(options);

		/** 定义全局变量（倒计时） */
		timeText = (TextView) findViewById(R.id.qusetion_window_time);
		// 设置控件内容
		String endTime = intent.getStringExtra("EndTime");
		// The countdown starts only when the EndTime extra is not the text "null"; the extra has
		// to be present for this call.
		if (!endTime.equals("null")) {
			startCountdown(endTime);
		}

		listView = (MyQusetionWindowPullToRefresg) findViewById(R.id.qusetion_window_list);
		// The adapter gets the same loader plus the question id, avatar and user id from the
		// Intent.
		adapter = new MyQuestionWindowAdapter(context, imageLoader, questionId,
				userAvatar, userId);
		listView.setAdapter(adapter);
		contentLayout = (LinearLayout) findViewById(R.id.qysetion_window_ly);
		loaderImage = (ImageView) findViewById(R.id.qusetion_window_loader_ly2);
		ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();

		/** 获取屏幕宽高 */
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int mScreenWidth = m.getDefaultDisplay().getWidth();
		int mScreenHeight = m.getDefaultDisplay().getHeight();

		// Example: a 1080-pixel-wide screen gives mWidth 360 and a content width of 720 at full
		// height; right gravity docks the panel so the left third stays uncovered.
		int mWidth = mScreenWidth / 3;
		/** 设置展示类 */
		layoutParams.width = mScreenWidth - mWidth;
		layoutParams.height = mScreenHeight;
		getWindow().setGravity(Gravity.RIGHT);
		contentLayout.setLayoutParams(layoutParams);

		// 录音播放
		mediaPlayer = new MediaPlayer();
		userPhoto.setOnClickListener(clickListener);
		noButton.setOnClickListener(clickListener);
		alterButton.setOnClickListener(clickListener);
		userCamera.setOnClickListener(clickListener);
		cameraText.setOnClickListener(clickListener);
		albumText.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		listView.setonRefreshListener(new WindowRefreshCallback(this));

		/** 重置列表的刷新状态 */
		resetListTouch();

		/** 更改标题栏显示 */
		showTitle(intent.getStringExtra("title"));

		/** 分割：显示内容 */
		showContent(intent.getStringExtra("title"));
	}

	/** 加载答案列表 */
	public void loadAnswers(String id) {
		// Starts the task that fetches the answer list for the given question id.
		AnswerListTask task = new AnswerListTask(MyQusetionWindow.this, id);
		task.execute(null);
	}

	public void submitFollowUp(String answerId, String questionId, String description) {
		// Starts the follow-up task with the answer id and the text the user typed.
		FollowUpTask task = new FollowUpTask(MyQusetionWindow.this, answerId,
				description);
		task.execute(null);
	}

	/** 播放语音 */
	public void playAudio(int position, int times) {
		// position is the adapter position; the list's children start at the first visible one and
		// count the refresh header.
		LinearLayout layout = (LinearLayout) listView.getChildAt(position
				+ listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
		// Finds the voice icon in that row and swaps its background for the looping audio
		// animation.
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.myqusetion_video);
		imageView.setBackgroundResource(R.anim.animation_audio);
		audioAnimation = (AnimationDrawable) imageView.getBackground();
		audioAnimation.setOneShot(false);
		// times 0 starts the animation and plays the fixed recording file from external storage;
		// any other value stops both. reset() lets the same player be reused between clips, and
		// failures are only logged, so the animation can run with no sound.
		if (times == 0) {
			audioAnimation.start();
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(Environment
						.getExternalStorageDirectory().getPath()
						+ "/exampleElementarySchool/audio" + "/录音文件_" + ".amr");
				mediaPlayer.prepare();
				mediaPlayer.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			audioAnimation.stop();
			mediaPlayer.stop();
		}
	}

	/** 解析Image类型 */
	public void showPhoto(String photo) {
		// Makes the photo row visible and loads the URL into userPhoto, showing ask_ico_pic while
		// loading, on failure or for an empty URL.
		photoLayout.setVisibility(View.VISIBLE);
		imageLoader.displayImage(photo, userPhoto, displayOptions);
	}

	/** 进入头像展示类 */
	public void openImageHandle(String state) {
		// Opens ImageHandle with the current imageUrl and the given state; "activity" is always
		// "0" from here.
		Intent intent = new Intent(MyQusetionWindow.this, ImageHandle.class);
		intent.putExtra("url", imageUrl);
		intent.putExtra("state", state);
		intent.putExtra("activity", "0");
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unconsumed at the activity level.
		return false;
	}

	public void showToast(String string) {
		Toast.makeText(MyQusetionWindow.this, string, Toast.LENGTH_SHORT).show();
	}

	/** 详细类之进入解析答案 */
	public void adoptAnswer(String id) {
		// Starts the task that adopts the answer with this id.
		AdoptAnswerTask task = new AdoptAnswerTask(MyQusetionWindow.this, id);
		task.execute(null);
	}

	/**
	 * 获取倒计时的具体时间
	 * 
	 * @param temp
	 *            时间
	 */
	public void startCountdown(String temp) {
		try {
			String currentTime = CommonUtils.getCurrentTime();
			// Example: EndTime 10:00:30 against a current time of 10:00:00 gives 30000 ms, so the
			// timer runs 30 s with 1 s ticks. A deadline that is past or equal gets a 1 s timer
			// instead. A ParseException is only logged, leaving countdown unset.
			Long defferMillis = CommonUtils.parseDateToMillis(temp)
					- CommonUtils.parseDateToMillis(currentTime);
			if (defferMillis > 0L) {
				Long mFutureMillis = defferMillis;
				int temp_int = mFutureMillis.intValue();
				countdown = new QuestionCountdownTimer(this, temp_int, 1000L);
				countdown.start();
			} else {
				countdown = new QuestionCountdownTimer(this, 1000L, 1000L);
				countdown.start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 处理选图与拍照结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap mBitmap = null;
		File file = null;
		// -1 is Activity.RESULT_OK; cancelled picks, or picks with no Intent, are ignored.
		if (resultCode != -1)
			return;
		if (data == null)
			return;
		// Request 1 shows a gallery image in an answer row, 2 shows a gallery image as the
		// question photo and uploads it, and 3 saves the camera thumbnail and uploads it.
		switch (requestCode) {
		case 1:
			// 从相册返回
			Uri selectedImage = data.getData();
			// Only URIs with an authority are resolved through MediaStore to a file path.
			String string = selectedImage.getAuthority();
			String path = null;
			if (!(TextUtils.isEmpty(string))) {
				ContentResolver cr = getContentResolver();
				String columns[] = { MediaStore.Images.Media.DATA };
				Cursor cursor = cr.query(selectedImage, columns, null, null,
						null);
				cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);
				cursor.close();
				mBitmap = BitmapFactory.decodeFile(path);

				ImageView image = (ImageView) ((LinearLayout) listView
						.getChildAt(imageIndex)).findViewById(R.id.myqusetion_img2);
				image.setVisibility(View.VISIBLE);
				image.setEnabled(true);
				image.setImageBitmap(mBitmap);
			}
			break;
		case 2:
			// 从相册返回数据
			Uri uri = data.getData();
			String str = uri.getAuthority();
			if (!TextUtils.isEmpty(str)) {
				ContentResolver resolver = this.getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// moveToFirst guards an empty result; only paths ending in "jpg" or "png"
					// (case-sensitive) are decoded and uploaded.
					String img_path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
					cursor.close();
					if (img_path != null && (img_path.endsWith("jpg") || img_path.endsWith("png"))) {
						photoBitmap = BitmapFactory.decodeFile(img_path);
						userPhoto.setImageBitmap(photoBitmap);
						file = new File(img_path);
						// Upload runs only for files longer than one byte.
						if (file.length() > 1L) {
							uploadPhoto(file, 0);
						}
					}

				}
			}
			break;
		case 3:
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Bundle extras = data.getExtras();
					// The camera returns its picture as a Bitmap in the "data" extra. It is
					// written as JPEG at quality 100 to one fixed path, so each new shot
					// overwrites the last.
					Bitmap bitmap = (Bitmap) extras.get("data");

					String fileName = Environment.getExternalStorageDirectory()
							.getPath() + "/exampleElementarySchool/pic/" + "image.jpg";
					FileOutputStream fos = null;
					// Creates the pic directory so the FileOutputStream can be opened.
					new File(fileName).getParentFile().mkdirs();
					try {
						fos = new FileOutputStream(fileName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								// Flushed and closed in finally so the file is complete before its
								// length is checked below.
								fos.flush();
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					final String newName = Environment
							.getExternalStorageDirectory().getPath()
							+ "/exampleElementarySchool/pic/" + "image.jpg";
					userPhoto.setImageBitmap(bitmap);
					File file2 = new File(newName);
					// Re-reads the saved file and uploads it only if the write produced more than
					// one byte.
					if (file2.length() > 1L) {
						uploadPhoto(file2, 0);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		// Set before super.onStart, marking the window as visible.
		started = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		started = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the MediaPlayer created in onCreate; playAudio must not run after this.
		mediaPlayer.release();
		super.onDestroy();
	}
}
