/*
 * Shows a side panel for answering one question, filled from the launching Intent. onCreate looks
 * up the views, gives each listener and task this activity, sizes the root layout to two thirds of
 * the screen width on the right, starts a countdown to the end time, then forces a first refresh
 * of the reply list. A photo picked from the gallery or taken by the camera comes back through
 * onActivityResult. There it is shown in the preview or in a list row, then uploaded. The static
 * instance and isStarted expose the current window and whether it is between onStart and onStop.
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
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.example.adapter.ReplyWindowAdapter;
import com.example.util.CommonUtils;
import com.example.view.RefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

public class MyReponseWindow extends Activity {
	/*
	 * Singleton image loader from a third-party library, used to load the user's photo
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/*
	 * Fixed display options, will set the placeholder image when the photo is
	 * not loading or failed to load 
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ask_ico_pic)
            .showImageForEmptyUri(R.drawable.ask_ico_pic).showImageOnFail(R.drawable.ask_ico_pic).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	/*
	 * Loading indicator
	 */
	ImageView loaderView;
	/*
	 * Animations
	 */
	AnimationDrawable audioAnimation;
	private AnimationDrawable microAnimation;
	/*
	 * Instance of this Activity
	 */
    public static MyReponseWindow instance = null;
	/*
	 * Status flag which represents whether have pictures is this panel
	 */
	boolean hasPhoto=false;
	/*
	 * Recorder of micro and objects can help to record micro
	 */
	private MediaRecorder mediaRecorder=new MediaRecorder();
	/*
	 * Status flag which represents whether is recording micro or playing micro
	 */
	boolean isRecording=false;
	/*
	 * Whether the picture opens in the viewer with its delete and replace buttons
	 */
	boolean editing=false;
	/*
	 * MediaPlayer can help to play micro
	 */
    MediaPlayer mediaPlayer ;
    /*
     * Whether this activity is currently started
     */
    static boolean isStarted=false;
    /*
     * Views which initialize 
     */
	 View popupView;
	 PopupWindow popupWindow;
	 TextView cameraTextView,albumTextView;
	 LinearLayout contentLayout;
	 public LinearLayout submitLayout,userPhotoLayout;
	 Button microDeleteButton,microPlayButton,imageDeleteButton;
	 public Button replyButton;
	 EditText contentEdit; 
	 ImageView photoImageView,microIcon;
	 TextView timeView,microTimeView;
	 private TextView titleView,userNameView,classView,userTitleView,userTimeView;
	 MyResponseWindowPulloRefresh listView;
	 /*
	  * Other parameter declaration
	  */
	 ReplyWindowAdapter adapter;
	 private ImageButton cameraButton,closeButton; 
	 private Button submitButton,microphoneButton;
	 private ImageView microImageView,userPhotoView;
	 private LinearLayout microLayout,rootLayout;
	 private Chronometer microChronometer;
	 /*
	  * Countdown until the question's end time
	  */
	 public ResponseCountdownTimer countDownHelper;
	 /*
	  * Bitmap of the selected or captured photo
	  */
	 private Bitmap photoBitmap = null;  
	 /*
	  * Data declaration
	  */
	 String questionId=null,userId=null,imageUrl=null,imageTag="",pendingImageUrl=null;
	 Context context;
	 /**
	  * Stays -1 until pickImage stores the adapter position that showListPhoto later reads.
	  */
	 int listPosition=-1;
	 /*
	  * Whether a picked photo is shown in a list item instead of the preview
	  */
	public boolean inListMode = false;

	
	/*
	 * Trigger the initial refresh of the list
	 */
	private void resetRefreshState(){
		// Setting RELEASE_TO_REFRESH before sending a synthetic ACTION_UP makes the list treat it
		// as the end of a pull; onCreate calls this only after the adapter and refresh listener
		// are set.
		MotionEvent action1 = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,0, -200,0);
		listView.setState(RefreshListView.RELEASE_TO_REFRESH);
		listView.onTouchEvent(action1);
	}

	/*
	 * Upload the chosen image
	 */
	private void uploadImage(File file,int mode){
		// The task gets this activity and the file; mode is always 0 in the calls shown here.
		new UploadResponseImageTask(this,file,mode).execute(null);
	}
	/*
	 * Submit an answer to the server
	 */
	void submitReply(String questionId,String content){
		new SubmitAnswerTask(this, questionId, content).execute(null);
	}
	/*
	 * Show the imageView which will display the photo user select when the photo panel views   
	 */
	private void showPhotoPreview(){
	    /*
	     * Set related views
	     */	
	    photoImageView.setVisibility(View.VISIBLE);
	    // The preview hides and disables the delete button and resets hasPhoto to false, so no
	    // photo is counted as attached after showing it.
	    imageDeleteButton.setVisibility(View.GONE);
	    imageDeleteButton.setEnabled(false);
	    photoImageView.setEnabled(true);
	    photoImageView.setImageBitmap(photoBitmap);
	    hasPhoto=false;
	}
	
	/*
	 *for selecting photo 
	 */
	public void pickImage(int position){
	    // Request code 1 is matched by case 1 in onActivityResult; listPosition is kept for
	    // showListPhoto when inListMode is set.
	    listPosition=position;
	    Intent i = new Intent();  
        i.setAction(Intent.ACTION_PICK);  
        i.setType("image/*");  
        startActivityForResult(i,  1);
	}
	/*
	 * Show the photo the user selected in the list item at listPosition
	 */
	private void showListPhoto(){
	    /*
	     * Set related views
	     */
		// listPosition is the adapter position; the list's children start at the first visible one
		// and count the refresh header, so the row must be on screen.
		LinearLayout ly=(LinearLayout)listView.getChildAt(listPosition
				+ listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
		// For example, adapter position 5 with one header and first visible position 3 reads child
		// 3; a row scrolled off screen gives null here.
		ImageView img=(ImageView)ly.findViewById(R.id.myReponse_Window_list_img);
	    img.setVisibility(View.VISIBLE);
	    img.setImageBitmap(photoBitmap);
	    img.setEnabled(true);
	}
	/*
	 * Load data for the given id
	 */
	public void requestData(String id){
		new LoadAnswersHandler(this,id).execute(null);
	}
	/*
	 * Load user photo if this question user uploaded with it
	 */
	public void loadUserPhoto(String url){
		userPhotoLayout.setVisibility(View.VISIBLE);
		// Makes the photo area visible first, so the placeholder from displayOptions shows while
		// the image loads.
		imageLoader.displayImage(url, userPhotoView,displayOptions);
	}
	/*
	 * Open the big image
	 */
	public void openImageViewer(String from){
		Intent i = new Intent(this,ImageHandle.class);  
		// pendingImageUrl comes from setContentText and is empty when the question text had no
		// embedded image.
		i.putExtra("url", pendingImageUrl);  
    	i.putExtra("state", from);
    	i.putExtra("activity", "1");
    	startActivity(i); 
	}
	/*
	 * Show toast messages
	 */
	public void showToast(String content){
		Toast.makeText(MyReponseWindow.this, content, Toast.LENGTH_SHORT).show();
	}
	/*
	 * Handle a photo picked from the gallery or taken by the camera
	 */
	@Override     
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {     
		// Cancelled or failed results, and results with null data, fall through with nothing done.
		super.onActivityResult(requestCode, resultCode, data);     
        /*
         * Don't care the results from system
         */
        if (resultCode != RESULT_OK) { 
        	
        }
        else if(data!=null) {
            // Only request codes 1 (gallery pick) and 2 (camera) are handled; any other code is
            // ignored.
            switch (requestCode) {
              /*
               * Select the photo which user wants to upload
               */
            	case 1:  
            		Uri uri = data.getData();
            		// Only URIs with an authority are queried for the file path; one without an
            		// authority is skipped and nothing is shown or uploaded.
            		if (!TextUtils.isEmpty(uri.getAuthority())) {  
            			Cursor cursor = getContentResolver()  
            					.query(uri, new String[] { MediaStore.Images.Media.DATA },  
            							null,  null, null);  
            			if (null == cursor) { 
            				showToast("   ");  
            				return;
            			}
            			
            			String path = null;
            			if (cursor.moveToFirst())
            				path = cursor.getString(cursor  
            					.getColumnIndex(MediaStore.Images.Media.DATA));
            			cursor.close();
            			// A pick with no row or no path is answered as a missing cursor is.
            			if (null == path) {
            				showToast("   ");
            				return;
            			}
            			// Decodes the file at full size into photoBitmap, which showListPhoto and
            			// showPhotoPreview then display.
            			photoBitmap = BitmapFactory.decodeFile(path);
            			if(inListMode)
            				showListPhoto();
            			else
            				showPhotoPreview();
            			File file=new File(path);
            			// A file of 0 or 1 bytes is not uploaded.
            			if(file.length()>1)
            				uploadImage(file,0);
            		}
        		break;
                /* 
                 * Take the photo which is taken by camera
                 */
            	case 2:                 
                	// super.onActivityResult is called here a second time for this request.
                	super.onActivityResult(requestCode, resultCode, data);    
        			// resultCode was already checked as RESULT_OK above, so this test always
        			// passes here.
        			if (resultCode == RESULT_OK) {           
        			    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {               
        			    	// The camera returns its bitmap in the "data" extra; this is the only
        			    	// image source in this case.
        			    	Bitmap pic = (Bitmap) data.getExtras().get("data"); 
        			    	String savePath = Environment.getExternalStorageDirectory().getPath()+"/exampleElementarySchool/pic/";                 
        			    	String filename = "image"+".jpg";    
        			    	/*
        			    	 * Save the captured photo
        			    	 */
        			    	FileOutputStream out=null;         
        			    	// The directory is created before opening the stream, so the first
        			    	// save does not fail for a missing folder.
        			    	new File(savePath).mkdirs();
        			    	try {              
        			    		out = new FileOutputStream(savePath + filename);  
        			    		// JPEG at quality 100; each capture overwrites the same image.jpg.
        			    		pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
        			    	}
        			    	catch (FileNotFoundException e) {                  
        			    		e.printStackTrace();              
        			    	}finally {                 
        			    		try {    
        			    			if (out != null) {
        			    				out.flush();       
        			    				out.close();  
        			    			}
        			    		}	catch (IOException e) {      
        			    			e.printStackTrace();                  
        			    		}             
        			    	}           
        			    	// Same path as savePath plus filename; if the write failed, the file
        			    	// length is 0 and no upload starts.
        			    	String savedPhotoPath= Environment.getExternalStorageDirectory().getPath()+"/exampleElementarySchool/pic/image.jpg";
        			    	// Unlike case 1, the camera photo always goes to the preview view and
        			    	// never to a list row or photoBitmap.
        			    	photoImageView.setVisibility(View.VISIBLE);
        			    	photoImageView.setImageBitmap(pic); 
        			    	File f=new File(savedPhotoPath);
        			    	if(f.length()>1)
        			    		uploadImage(f,0);
        			    }           
                    }
                    break;
            }
        }
    }       
	/*
	 * Load user's response window for a question 
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.myresponse_window_act);
		super.onCreate(savedInstanceState);
		instance = this;
		context=this;
		Intent intent = getIntent();
		/*
		 * Initialize loader 
		 */
		loaderView=(ImageView)findViewById(R.id.myresoponse_window_loader_ly2);
		/*
		 * Listeners setting
		 */
		closeButton=(ImageButton)findViewById(R.id.myresponse_window_title_close);
		closeButton.setOnClickListener(new FinishActivityListener(this));
		/*
		 * Layout setting
		 */
		rootLayout=(LinearLayout)findViewById(R.id.myresponse_window_ly);
		contentLayout=(LinearLayout)findViewById(R.id.myResponse_window_lyy);
		microLayout=(LinearLayout)findViewById(R.id.myReponse_Window_micro_ly);
		submitLayout=(LinearLayout)findViewById(R.id.myresponse_window_sumbit_ly);
		microChronometer = (Chronometer)findViewById(R.id.myReponse_Window_micro_times);
		userPhotoView=(ImageView)findViewById(R.id.myresponse_window_user_title_photo);
		userPhotoView.setOnClickListener(new ToggleStateListener(this));
		userPhotoLayout=(LinearLayout)findViewById(R.id.myresponse_window_user_photo_title_ly);
		replyButton=(Button)findViewById(R.id.myresponse_window_reply);
		replyButton.setOnClickListener(new CancelAnswerListener(this));
		cameraButton=(ImageButton)findViewById(R.id.myReponse_Window_camera);
		cameraButton.setOnClickListener(new ShowPopupListener(this));
		microIcon=(ImageView)findViewById(R.id.myReponse_Window_micro);
		microIcon.setOnClickListener(new ToggleSecondaryViewsListener(this));
		imageDeleteButton=(Button)findViewById(R.id.myReponse_Window_img_deleter);
		imageDeleteButton.setOnClickListener(new ClearAnswerListener(this));
		microDeleteButton=(Button)findViewById(R.id.myReponse_Window_micro_deleter);
		microDeleteButton.setOnClickListener(new ResetRecordListener(this));
		photoImageView=(ImageView)findViewById(R.id.myReponse_Window_img);
		photoImageView.setOnClickListener(new TogglePanelListener(this));
		microImageView=(ImageView)findViewById(R.id.myReponse_Window_micro_img);
		microPlayButton=(Button)findViewById(R.id.myReponse_Window_micro_play);
		microPlayButton.setOnClickListener(new RecordToggleListener(this));
		submitButton=(Button)findViewById(R.id.myReponse_Window_submit);
		submitButton.setOnClickListener(new SubmitTextAnswerListener(this));
		microphoneButton=(Button)findViewById(R.id.myReponse_Window_microphone);
		microTimeView=(TextView)findViewById(R.id.myReponse_Window_micro_time);
		titleView=(TextView)findViewById(R.id.myresponse_window_title);
		classView=(TextView)findViewById(R.id.myresponse_window_class);
		classView.setText(intent.getStringExtra("className"));
		contentEdit=(EditText)findViewById(R.id.myReponse_Window_content);
		timeView=(TextView)findViewById(R.id.myresponse_window_time);
		startCountdown(intent.getStringExtra("endtime"));
		microIcon.setBackgroundResource(R.anim.animation_audio);
		microImageView.setBackgroundResource(R.anim.animation_micro_load);
		// The backgrounds are read only after setBackgroundResource has set them;
		// setOneShot(false) makes both animations loop.
		microAnimation= (AnimationDrawable) microImageView.getBackground();
		audioAnimation= (AnimationDrawable) microIcon.getBackground();
		microAnimation.setOneShot(false);
		audioAnimation.setOneShot(false);
		popupView= getLayoutInflater().inflate(R.layout.spinner_window_act3, null,true);  
		// The popup is focusable; a background drawable is set so that touches outside it dismiss
		// it.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		albumTextView = (TextView)popupView.findViewById(R.id.Spinner3_camer);
		cameraTextView = (TextView)popupView.findViewById(R.id.Spinner3_camers);
		albumTextView.setOnClickListener(new PickPhotoListener(this));
		cameraTextView.setOnClickListener(new TakePhotoListener(this));
		userTitleView=(TextView)findViewById(R.id.myresponse_window_user_title);
		userNameView=(TextView)findViewById(R.id.myresponse_window_user_name);
		userNameView.setText(intent.getStringExtra("uname"));
		userTimeView=(TextView)findViewById(R.id.myresponse_window_user_time);
		userTimeView.setText((intent.getStringExtra("time")));
		listView=(MyResponseWindowPulloRefresh)findViewById(R.id.myresponse_window_list);
        ViewGroup.LayoutParams params =rootLayout.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height=  wm.getDefaultDisplay().getHeight();
		// For a 720-pixel-wide display the panel is 720 - 240 = 480 pixels wide and full height.
		params.width = width - width/3;
        params.height = height;
        // Right gravity places the narrowed window against the right edge.
        getWindow().setGravity(Gravity.RIGHT);
        rootLayout.setLayoutParams(params);
        mediaPlayer=new MediaPlayer();
		/*
		 * Image loader configuration
    	 */
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        questionId=intent.getStringExtra("id");
        userId=intent.getStringExtra("UserID");
        String headPic=intent.getStringExtra("HeadPic");
        adapter=new ReplyWindowAdapter(context,imageLoader,questionId,intent.getStringExtra("uname"),headPic,userId);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new ResponseWindowCallback(this));
        microphoneButton.setOnClickListener(new RecordUnsupportedListener(this));
        // Runs after setAdapter and setonRefreshListener so the forced refresh reaches the
        // callback.
        resetRefreshState();
        setTitleText(intent.getStringExtra("title"));
		// Both texts come from the "title" extra: the title is cut at the image marker, and the
		// content is split from its image tag.
		setContentText(intent.getStringExtra("title"));
	}
	/*
	 * Start counting down to the given end time
	 */
	private void startCountdown(String endtime){
		try {
			// Difference in milliseconds, e.g. an end time 90 seconds ahead gives 90000.
			long timeToFinish = CommonUtils.parseDateToMillis(endtime) - CommonUtils.parseDateToMillis(CommonUtils.getCurrentTime());
			if(timeToFinish>0){
				// intValue keeps only the low 32 bits, so differences above Integer.MAX_VALUE ms
				// (about 24.8 days) do not keep their value.
				countDownHelper = new ResponseCountdownTimer(this,new Long(timeToFinish).intValue(), 1000);
				countDownHelper.start();
			}else{
				// An end time already reached still gets a one-second timer, so the countdown
				// finishes after one tick.
				countDownHelper = new ResponseCountdownTimer(this,1000, 1000);
				countDownHelper.start();
			}
		} catch (ParseException e) {
			// On a parse failure no timer is created and countDownHelper stays null.
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the text before the image marker; if the marker is missing, indexOf gives -1,
	 * substring throws, and the full title is shown.
	 */
	private void setTitleText(String title){
		String res;
		try{
		res=title.subSequence(0, title.indexOf("<img src=http://images.example/shoujiwenda/image")).toString();
		}catch(Exception e){
			res=title; 
		}
		titleView.setText(res);
	}
	/*
	 * Split the text from the embedded image and load the image
	 */
	private void setContentText(String content){
		
		// For "Hi<img src=u />", res is "Hi", imageUrl is "u" (the +9 skips "<img src="), and
		// imageTag is "<img src=u />". If there is no tag, a throw clears pendingImageUrl and
		// imageTag.
		try{
			String res=content.substring(0, content.indexOf("<img"));
			imageUrl=content.substring(content.indexOf("<img src=")+9,content.indexOf(" />"));
            imageTag=content.substring(content.indexOf("<img"));
			pendingImageUrl=(imageUrl);
			// Only reached when an image tag was parsed, so the photo area stays hidden for plain
			// text.
			loadUserPhoto(imageUrl);
			content=res;
		}catch(Exception e){
			pendingImageUrl="";
			imageTag="";
		}		
		// content is the text before the tag on success, or the unchanged input after a failure.
		userTitleView.setText(content);
	}

	@Override
	protected void onStart() {
		isStarted=true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		isStarted=false;
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches on this activity unconsumed.
		return false;
	}
}
