/*
 * Runs a screen for composing a question: the user picks a grade and a class from popups, types
 * text, can attach a gallery or camera image and record voice, and the work is handed to helper
 * objects built with this activity. QuestionClickListener handles the clicks, ClassListLoadTask
 * fills the class list for a grade code, ImageUploadTask sends a chosen picture and
 * QuestionSubmitTask sends the question. The helpers reach the screen's state through its
 * package-visible fields and the final methods below. onCreate binds every view before calling
 * setupPopups, because setupPopups attaches listeners to the two spinner buttons it finds. A
 * "state" extra of "1" fixes the class from the launching intent and hides the grade and class
 * pickers.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SpinnerAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields without the private modifier are in reach of the listener and task classes in this
 * package that are given this activity.
 */
public class MyQusetionClick extends Activity {
	LinearLayout containerLayout;
	private Button subjectSpinnerButton;
	ListView classListView; 
	
	SpinnerAdapter classAdapter;
	private Button gradeSpinnerButton;
	LinearLayout microLayout;
	PopupWindow gradePopup;
	PopupWindow cameraPopup;
	ArrayList<HashMap<String, String>> classList = new ArrayList<HashMap<String, String>>();
	View gradePopupView;
	View cameraPopupView;
	Button microPlayButton;
	Button imageDeleteButton;
	Button microDeleteButton;
	PopupWindow classListPopup;
	View classListPopupView;
	Context context;
	private TextView classNameText;

	EditText contentEdit; 
	Button microphoneButton;
	
	private LinearLayout topLayout2;
	private LinearLayout topLayout;
    /**
     * Created with the activity and released in onDestroy, so one recorder serves the screen's
     * whole life.
     */
    MediaRecorder recorder = new MediaRecorder();
    
    private TextView albumItem;
    private TextView cameraItem;
    
	ImageView questionImage;
    private Bitmap questionBitmap = null;
	
	private LinearLayout rootLayout;
	private String imagePath = null;
	
	/**
	 * Built during construction, before onCreate has bound any view.
	 */
	AdapterView.OnItemClickListener classItemClickListener = new ClassItemClickListener(this);

	TextView microTimeText;
	AnimationDrawable microLoadAnimation;
	Chronometer microChronometer;
	private ImageView microRecordImage;
	AnimationDrawable microAudioAnimation;
	
	LinearLayout classListLayout;
	
	MediaPlayer player;

	LinearLayout imageLayout;
	ImageView microIcon;
	/**
	 * Holds the intent's "state" extra; onCreate compares it to "1".
	 */
	String state = "";
	private Button replyButton;
	private Button returnButton;
	
	String pendingText = null;

	String emptyText = "";
	/**
	 * selectGrade puts subject back to this same default label; a null classId means no class has
	 * been picked.
	 */
	String grade ="一年级", subject ="语文上册（人教版）", questionText = "", classId= null;
	private ImageButton cameraButton;
	String classIdExtra = "";
	/**
	 * The code for the default grade; toGradeCode overwrites it and onCreate may replace it from
	 * the intent.
	 */
	String gradeCode = "492";
	String imageTag = "";
	
	// Maps a grade name to its grade code
	private String toGradeCode(String share){
		
		// Writes the shared gradeCode field as well as returning it: "三年级" gives "494", while a
		// name outside the six grades returns the previous code unchanged. A null name throws.
		if(share.equals("一年级")) gradeCode = "492";
		else if (share.equals("二年级")) gradeCode = "493";
		else if (share.equals("三年级")) gradeCode = "494";
		else if (share.equals("四年级")) gradeCode = "495";
		else if (share.equals("五年级")) gradeCode = "496";
		else if (share.equals("六年级")) gradeCode = "497";

		return gradeCode;
	} 
	
	boolean imageSelected = false;
	boolean voiceSelected = false;
	boolean imageUploading = false;
	
	protected View.OnClickListener clickListener = new QuestionClickListener(this);

	/**
	 * Passed as the image type for gallery picks; camera captures always upload with type 0.
	 */
	int imageSource = -1;
	
	/**
	 * Builds the grade, class-list and picture-source popups and wires their items. Each popup
	 * gets an empty BitmapDrawable background because a PopupWindow needs a background for
	 * setOutsideTouchable to close it on a touch outside.
	 */
	private void setupPopups() {
		LayoutInflater inflater1 = this.getLayoutInflater();
		gradePopupView = inflater1.inflate(
				R.layout.spinner_window_act, null, true);
		gradePopup = new PopupWindow(gradePopupView, 120,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable bg = new BitmapDrawable();
		gradePopup.setBackgroundDrawable(bg);
		gradePopup.setOutsideTouchable(true);
		int screenHeight = ((WindowManager) this
				.getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		// The class list is half the screen high less 50 px: a display 1280 px tall gives 590.
		int height = screenHeight / 2 - 50;

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		classListPopupView = inflater.inflate(
				R.layout.spinner_window_act2, null);
		classListPopup = new PopupWindow(classListPopupView, 200, height,
				true);
		classListPopup.setBackgroundDrawable(new BitmapDrawable());
		classListPopup.setOutsideTouchable(true);

		LayoutInflater inflater3 = this.getLayoutInflater();
		cameraPopupView = inflater3.inflate(
				R.layout.spinner_window_act3, null, true);
		cameraPopup = new PopupWindow(cameraPopupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		cameraPopup.setBackgroundDrawable(new BitmapDrawable());
		cameraPopup.setOutsideTouchable(true);
		albumItem = (TextView)cameraPopupView.findViewById(R.id.Spinner3_camer);
		cameraItem = (TextView)cameraPopupView.findViewById(R.id.Spinner3_camers);

		// Starts fetching classes for the current gradeCode, which onCreate has set from the
		// intent only after this call returns.
		loadClasses(gradeCode);
		classListView = (ListView) classListPopupView.findViewById(R.id.lv);
		classListLayout = (LinearLayout) classListPopupView.findViewById(R.id.spinner2_list_ly);
		
		// Class rows can be checked several at a time; picking is handled by
		// classItemClickListener.
		classListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		classListView.setOnItemClickListener(classItemClickListener);
		
		TextView oneGrade = (TextView) gradePopupView.findViewById(R.id.one_grade);//一年级
		TextView twoGrade = (TextView) gradePopupView.findViewById(R.id.two_grade);
		TextView thirGrade = (TextView) gradePopupView.findViewById(R.id.thir_grade);
		TextView fourGrade = (TextView) gradePopupView.findViewById(R.id.four_grade);
		TextView fiveGrade = (TextView) gradePopupView.findViewById(R.id.five_grade);
		TextView sixGrade = (TextView) gradePopupView.findViewById(R.id.six_grade);
		// All six grade labels share one listener, which tells them apart by view.
		oneGrade.setOnClickListener(clickListener);
		twoGrade.setOnClickListener(clickListener);
		thirGrade.setOnClickListener(clickListener);
		fourGrade.setOnClickListener(clickListener);
		fiveGrade.setOnClickListener(clickListener);
		sixGrade.setOnClickListener(clickListener);
	
		albumItem.setOnClickListener(clickListener);
		cameraItem.setOnClickListener(clickListener);
		
		// These two listeners open the grade popup and the class popup.
		gradeSpinnerButton.setOnClickListener(new PopupOpenListener(this));
    	subjectSpinnerButton.setOnClickListener(new ClassPopupOpenListener(this));
	}
	
	private void uploadImage(File file, int imgType) {	
		new ImageUploadTask(this,file,imgType).execute(null);
	}
	
	private void loadClasses(String grade) { 
		new ClassListLoadTask(this,grade).execute(null);
	}

	/**
	 * Package-visible so the click listener can start a submit with the picked class, grade code
	 * and text.
	 */
	final void submitQuestion(String classId, String gradeCode, String content) {
		
		new QuestionSubmitTask(this,classId,gradeCode,content).execute(null);
	}

	/**
	 * The class picked for the old grade is dropped; until a class of the new grade is picked, the
	 * submit takes the first class loaded.
	 */
	final void selectGrade(String grades) {
		
		grade = grades;
		gradePopup.dismiss();
		gradeSpinnerButton.setText(grades);
		subjectSpinnerButton.setText("语文上册（人教版）");
		subject = "语文上册（人教版）";
		classId = null;
		classListLayout.setVisibility(View.VISIBLE);
		classAdapter.getItems().clear();
		loadClasses(toGradeCode(grade));
	}

	/**
	 * Only the label and subject change here; classId is not set by this method.
	 */
	final void selectSubject(String subject2) {
		subject = subject2;
		classListPopup.dismiss();
		subjectSpinnerButton.setText(subject2);
	}

	final void showToast(String string) {
		Toast.makeText(MyQusetionClick.this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		String file = null;
		switch (requestCode) {
		case 1:
			Uri imgUri = data.getData();
			
			if (TextUtils.isEmpty(imgUri.getAuthority())) {
				return;
			}

			// Reads the MediaStore "_data" column to get the image's path on disk.
			Cursor cursor = this.getContentResolver().query(imgUri, new String[] { "_data" }, null, null, null);
			
			if (cursor == null) {
				 showToast("   ");
				return;
			}

			if (cursor.moveToFirst()) {
				file = cursor.getString(cursor.getColumnIndex("_data"));
			}
			cursor.close();
			// The suffix check is case-sensitive, so "JPG" or "PNG" files are rejected, as is a pick
			// with no row or no path.
			if (file == null || !file.endsWith("jpg") && !file.endsWith("png")) {
				Toast.makeText(MyQusetionClick.this, "你选择的不是有效的图片", Toast.LENGTH_SHORT).show();
				return;
			}

			imagePath = file;
			// Decodes the full picture into memory for the preview.
			questionBitmap = BitmapFactory.decodeFile(file);
			imageLayout.setVisibility(View.VISIBLE);
			imageLayout.setBackgroundResource(R.drawable.ask_pic_bg);
			questionImage.setVisibility(View.VISIBLE);
			questionImage.setEnabled(true);
			questionImage.setImageBitmap(questionBitmap);
			
			File img = new File(imagePath);
			// A missing file has length 0, so only a file with content is uploaded. Only this
			// branch sets imageUploading.
			if (img.length() > 1L) {
				uploadImage(img, imageSource);
				imageUploading = true;
			}

			break;
		case 2:// 用照相机拍摄图片
			try {
				if (resultCode == RESULT_OK) {
					String sdStatus = Environment.getExternalStorageState();
					if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用

						return;
					}

					FileOutputStream stream = null;
					// Without an output file the camera returns only a small bitmap in the "data"
					// extra, and that bitmap is what gets saved.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// The name is fixed, so each capture overwrites the previous one.
					String fileName = Environment.getExternalStorageDirectory().getPath()
							+ "/233elementarySchool/pic/" + "image.jpg";// 照片命名
					
					// Creates the folder chain first; without it the FileOutputStream would throw
					// FileNotFoundException.
					new File(fileName).getParentFile().mkdirs();
					try {
						stream = new FileOutputStream(fileName);
						// Quality 100 keeps as much of the bitmap as JPEG allows.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把数据写入文件
					} catch (FileNotFoundException e1){
						e1.printStackTrace();
					}finally {
						// Flushing and closing happen whether or not the write succeeded, so the
						// file is complete before its length is read below.
						try {
							if (stream != null) {
								stream.flush();
								stream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					file = Environment.getExternalStorageDirectory().getPath()
							+ "/233elementarySchool/pic/image.jpg";
				
					imagePath = file;
					imageLayout.setVisibility(View.VISIBLE);
					imageLayout.setBackgroundResource(R.drawable.ask_pic_bg);
					questionImage.setVisibility(View.VISIBLE);
					questionImage.setEnabled(true);
					questionImage.setImageBitmap(bitmap);

					File image = new File(imagePath);
					// Camera uploads use type 0 and leave imageUploading unchanged.
					if (image.length() > 1L) {
						uploadImage(image, 0);
					}

				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myqusetion_click_act);
		context=this;
		
		Intent in = getIntent();
		
		state = in.getStringExtra("state");
		
		rootLayout = (LinearLayout) findViewById(R.id.myqusetion_click_ly);
		topLayout = (LinearLayout) findViewById(R.id.myqusetion_click_top_ly);
		topLayout2 = (LinearLayout) findViewById(R.id.myqusetion_click_top_ly2);
		microLayout = (LinearLayout) findViewById(R.id.myqusetion_click_micro_ly);
		containerLayout = (LinearLayout) findViewById(R.id.myqusetion_click_lyy);
		imageLayout = (LinearLayout) findViewById(R.id.myqusetion_click_img_ly);
		
		questionImage = (ImageView) findViewById(R.id.myqusetion_click_img);
		microIcon = (ImageView) findViewById(R.id.myqusetion_click_micro);
		microRecordImage =  (ImageView)findViewById(R.id.myqusetion_click_micro_img);
		microTimeText = (TextView) findViewById(R.id.myqusetion_click_micro_time);
		
		
		classNameText = (TextView) findViewById(R.id.myqusetion_click_top_class);
		microChronometer = (Chronometer) findViewById(R.id.myqusetion_click_micro_times);
		cameraButton = (ImageButton) findViewById(R.id.myqusetion_click_camera);
		microphoneButton = (Button) findViewById(R.id.myqusetion_click_microphone);
		returnButton = (Button) findViewById(R.id.myqusetion_return);
		replyButton = (Button) findViewById(R.id.myqusetion_click_reply);
		contentEdit = (EditText) findViewById(R.id.myqusetion_click_content);
		gradeSpinnerButton = (Button) findViewById(R.id.myqusetion_click_spinner1);
		subjectSpinnerButton = (Button) findViewById(R.id.myqusetion_click_spinner2);
		imageDeleteButton = (Button) findViewById(R.id.myqusetion_click_img_deleter);
		microDeleteButton = (Button) findViewById(R.id.myqusetion_click_micro_deleter);
		microPlayButton = (Button) findViewById(R.id.myqusetion_click_micro_play);
		// Playback, the image preview and both delete buttons stay disabled until there is an
		// image or a recording to act on.
		microPlayButton.setEnabled(false);
		questionImage.setEnabled(false);
		imageDeleteButton.setEnabled(false);
		microDeleteButton.setEnabled(false);
		
		ViewGroup.LayoutParams paramss = rootLayout.getLayoutParams();
		WindowManager wm = (WindowManager) this
				.getSystemService(this.WINDOW_SERVICE);
		int widthy = wm.getDefaultDisplay().getWidth();
		int heighty = wm.getDefaultDisplay().getHeight();
		// The root takes two thirds of the screen width: a 1200 px display gives 800 px.
		paramss.width = (widthy - widthy / 3);
		
		rootLayout.setLayoutParams(paramss);
		player = new MediaPlayer();
		
		Editable etext =  contentEdit.getText();
		// Places the cursor after any existing text.
		Selection.setSelection(etext, etext.length());
		microIcon.setBackgroundResource(R.anim.animation_audio);
		microRecordImage.setBackgroundResource(R.anim.animation_micro_load);
		microLoadAnimation = (AnimationDrawable) microRecordImage.getBackground();
		microAudioAnimation = (AnimationDrawable) microIcon.getBackground();
		// Both animations loop until stopped instead of playing once.
		microLoadAnimation.setOneShot(false);
		microAudioAnimation.setOneShot(false);
		
		// The instance is not kept, so whatever wiring it does has to happen in its constructor.
		new RecordTouchListener(this);
		microphoneButton.setOnClickListener(clickListener);
		replyButton.setOnClickListener(clickListener);
		returnButton.setOnClickListener(clickListener);
		microIcon.setOnClickListener(clickListener);
		questionImage.setOnClickListener(clickListener);
		microPlayButton.setOnClickListener(clickListener);
		imageDeleteButton.setOnClickListener(clickListener);
		microDeleteButton.setOnClickListener(clickListener);
		cameraButton.setOnClickListener(clickListener);
		// Runs after the spinner buttons are bound, since it sets their listeners.
		setupPopups();
		if(state.equals("1")){
		
			   classIdExtra = in.getStringExtra("classId");
			   topLayout.setVisibility(View.GONE);
			   topLayout2.setVisibility(View.VISIBLE);
			   classNameText.setText(in.getStringExtra("className"));
			// className must be at least 3 characters long or substring throws. If its first three
			// characters (the grade name) match no grade, gradeCode keeps its current value.
			gradeCode=toGradeCode(in.getStringExtra("className").substring(0,3));
		}
		
		
	}
	
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false; 
	}

	@Override
	protected void onDestroy() {
		player.release();
		recorder.release();
		super.onDestroy();
	}
}
