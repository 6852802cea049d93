/*
 * Shows a single image, loaded from the "url" extra through Universal Image Loader, in a panel
 * half the screen wide. It also offers delete, replace, gallery and camera buttons, all handled by
 * ImageHandleClickListener, and passes touches on the image to ImageTouchListener.
 * onActivityResult receives a picture from the gallery (request 1) or the camera (request 2),
 * shows it, and hands the file to processImageFile, which runs an ImageUploadHandler. spacing and
 * midPoint are static helpers that measure a two-finger gesture. instance always points to the
 * most recently created ImageHandle.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHandle extends Activity {
	public static ImageHandle instance = null;
	ImageView imageView;
	private LinearLayout buttonLayout;
	private LinearLayout imageLayout;
	private Button deleteButton;
	Button replaceButton, photoButton, cameraButton;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One drawable serves as the stub, empty-URI and failure image. Results are cached in memory
	 * and on disk, and RoundedBitmapDisplayer(0) uses a corner radius of zero.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ask_ico_pic)
			.showImageForEmptyUri(R.drawable.ask_ico_pic)
			.showImageOnFail(R.drawable.ask_ico_pic)
			.cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	private Bitmap bitmap = null;
	/**
	 * Holds the path of the last picture taken from the gallery or the camera.
	 */
	String imagePath = null;
	int activityType = -1;
	
	protected View.OnClickListener clickListener=new ImageHandleClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_handle_ly);
		Intent intent = getIntent();
		getWindow().setGravity(Gravity.CENTER);
		this.instance = this;
		imageView = (ImageView) findViewById(R.id.imageHandle_img);
		deleteButton = (Button) findViewById(R.id.imageHandle_btn_deleter);
		replaceButton = (Button) findViewById(R.id.imageHandle_btn_replace);
		photoButton = (Button) findViewById(R.id.imageHandle_btn_photo);
		// The gallery and camera buttons start out disabled.
		photoButton.setEnabled(false);
		cameraButton = (Button) findViewById(R.id.imageHandle_btn_camera);
		cameraButton.setEnabled(false);
		buttonLayout = (LinearLayout) findViewById(R.id.imageHandle_btn_ly);
		imageLayout = (LinearLayout) findViewById(R.id.imageHandle_ly);
		// The loader is initialised before displayImage below, which needs an initialised
		// ImageLoader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 初始化图片加载器
		
		imageLoader.displayImage(intent.getStringExtra("url"), imageView,
				displayOptions);
		ViewGroup.LayoutParams params_layout = imageLayout.getLayoutParams();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();  
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // The panel is half the screen width and the full screen height. For example, a 1280x800
        // screen gives a 640x800 panel.
        params_layout.width=screenWidth/2;
        params_layout.height=screenHeight;
        imageLayout.setLayoutParams(params_layout);
		
		// The "activity" extra must be a numeric string, because parseInt throws on null or
		// non-digits.
		activityType = Integer.parseInt(intent.getStringExtra("activity"));
		// The "state" extra must be present. The button row becomes visible only when it equals
		// "1".
		if (intent.getStringExtra("state").equals("1")) {
			buttonLayout.setVisibility(View.VISIBLE);
		}
		imageView.setOnTouchListener(new ImageTouchListener(this));
		deleteButton.setOnClickListener(clickListener);
		replaceButton.setOnClickListener(clickListener);
		photoButton.setOnClickListener(clickListener);
		cameraButton.setOnClickListener(clickListener);
	}

	
	private void processImageFile(File file,int type) {
		ImageUploadHandler uploadHandler = new ImageUploadHandler(this, file,type);
		// The type value is passed unchanged to ImageUploadHandler, and the handler is executed
		// with a null argument.
		uploadHandler.execute(null);
	}
	// 触摸事件
	static float spacing(MotionEvent event) {
		// Requires at least two pointers and returns the distance between the first two. For
		// example, points (0,0) and (3,4) give 5.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	static PointF midPoint(MotionEvent event) {
		// Averages the first two pointers. For example, points (0,0) and (4,2) give (2,1).
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		return new PointF(x / 2, y / 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled or carry no Intent are ignored entirely.
		if (resultCode == RESULT_OK && data != null) {
			imageView.setVisibility(View.VISIBLE);
			switch (requestCode) {
			case 1:// 相册
				
				Uri uri = data.getData();
				// A Uri with an empty authority is skipped. Otherwise the MediaStore DATA column
				// gives the file path of the picked image.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						return;
					}
					// 光标移动至开头 获取图片路径
					String pathImage = null;
					if (cursor.moveToFirst())
						pathImage = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					// Only paths ending in "jpg" or "png" are taken, and the check is
					// case-sensitive.
					if (pathImage != null && (pathImage.endsWith("jpg") || pathImage.endsWith("png"))) {
						imagePath = pathImage;
						bitmap = BitmapFactory.decodeFile(imagePath);
						imageView.setImageBitmap(bitmap);
						File file = new File(imagePath);
						// Files longer than one byte are passed on with type 0.
						if (file.length() > 1) {
							processImageFile(file, 0);
						}
					}
				}
			     
				break;
			case 2:// 相机
			          super.onActivityResult(requestCode, resultCode, data);  
			            switch (resultCode) {  
			                case RESULT_OK:  
			                    // The bitmap is saved only when external storage reports
			                    // "mounted". Otherwise nothing is shown or passed on.
			                    if (Environment.getExternalStorageState().equals("mounted")) {  //判断SDCard是否存在
			                    	Bundle extras = data.getExtras();  
			                        // Takes the bitmap from the "data" extra of the result Intent.
			                        Bitmap bitmap = (Bitmap) extras.get("data");
			            			// Every capture is written to the same image.jpg in this
			            			// folder, so the previous capture is overwritten. mkdirs
			            			// creates the folder when it is missing.
			            			String dir = Environment.getExternalStorageDirectory().getPath()+"/elementarySchool/pic/";
			            			String name = "image.jpg";
			            			FileOutputStream out = null;
			            			String filename = dir + name;
			            			new File(dir).mkdirs();
			            			try {
			            				out = new FileOutputStream(filename);
			            				// Writes the bitmap as a JPEG at quality 100.
			            				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
			            			} catch (FileNotFoundException e) {
			            				e.printStackTrace();
			            			} finally {
			            				try {
			            					// The stream is flushed and closed in finally, so it
			            					// is released even when opening or writing fails.
			            					if (out != null) {
			            						out.flush();
			            						out.close();
			            					}
			            				} catch (IOException e) {
			            					e.printStackTrace();
			            				}
			            			}
			            			
			                        // Rebuilds the same path as filename above, so imagePath
			                        // points at the file that was just written.
			                        String sdCardDir = Environment.getExternalStorageDirectory().getPath()+"/elementarySchool/pic/image.jpg";  
			                        imagePath=sdCardDir;
			                        imageView.setImageBitmap(bitmap);
			                         File file1 = new File(imagePath);
								      if (file1.length() > 1) {
								    	  // As in the gallery case, a file of more than one byte
								    	  // is passed on with type 0.
								    	  processImageFile(file1,0);
								      }
								      
			                     }  
			                     break;  
			                 default:  
			                     break;  
			             }  
			             break;  

			default:
				break;
			}

		}

	}
}
