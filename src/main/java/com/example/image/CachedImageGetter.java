/*
 * Supplies images for HTML shown in a TextView by looking each URL up in an in-memory LruCache,
 * then in a BitmapFileCache filled from the picture folder at construction. If neither has it, an
 * empty DelegateDrawable is returned and a NetImageTask fills it from the network. A disk hit is
 * decoded and sized on the calling thread. After a disk hit, or a network load that succeeds, the
 * exercise activity chosen by callerType is told to play or resume its sound.
 */
package com.example.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.example.exercise.ExerciseActivity;
import com.example.exercise.ExerciseInterfaceActivity;
import com.example.entity.BitmapFileCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CachedImageGetter implements Html.ImageGetter {
	/**
	 * Points to the most recently constructed getter; each constructor call replaces it.
	 */
	public static CachedImageGetter instance;
	TextView textView;
	Context context;
	private int diskCacheSize=100*1024*1024;
	private int memCacheSize=4*1024*1024;
	String picDir=Environment.getExternalStorageDirectory().getPath()+"/233elementarySchool/pic/";
	public static int imageWidth=0;
	public static int imageHeight=0;
	public static boolean enabled=false;
	int callerType=-1; //0=ExerciseInterfaceActivity,1=ExerciseActivity
	/**
	 * A plain LruCache counts every entry as size 1, so memCacheSize works here as an entry count,
	 * not bytes.
	 */
	public android.support.v4.util.LruCache memCache=new android.support.v4.util.LruCache(
			memCacheSize);
	public BitmapFileCache diskCache=new BitmapFileCache(
			diskCacheSize);

	public CachedImageGetter(TextView textView, Context context, int callerType) {
		// Field initializers have already run, so picDir and diskCache exist when the folder's
		// files are registered.
		this.loadDiskCache();
		CachedImageGetter.instance = this;
		this.textView = textView;
		this.context = context;
		this.callerType = callerType;
	}
	/**
	 * Cache file name is the last path segment with its inner dots removed, keeping the extension.
	 * For example, ".../img.v2.png" gives "imgv2.png", and a segment without a dot, ".../img2", is
	 * the name as it is.
	 */
	final String toCacheName(String url){
		String imgType=url.substring(Math.max(url.lastIndexOf("."), url.lastIndexOf("/")+1));
		String imgName=url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(imgType));
		return imgName.replace(".", "")+imgType;
	}
	private void loadDiskCache(){
		File picCacheDir=new File(picDir);
		if(picCacheDir.exists()){
			for(File f:picCacheDir.listFiles()){
				this.diskCache.addFile(f.getName(), f);
			}
		}
	}
	@Override
	public Drawable getDrawable(String url) {
		DelegateDrawable result = new DelegateDrawable();
		Drawable drawable;
		if(this.memCache.get(url)!=null){
			drawable=(Drawable)this.memCache.get(url);
		}else{
			if(this.diskCache.contains(toCacheName(url))){
				InputStream stream=this.diskCache.openStream(picDir, toCacheName(url));
				BitmapDrawable bitmapDrawable=(BitmapDrawable) BitmapDrawable.createFromStream(stream,"src");
				try{
					stream.close();
				}catch(IOException e){
				}
				// These statics hold the size of the last image decoded from disk; NetImageTask
				// does not update them.
				CachedImageGetter.imageWidth=bitmapDrawable.getBitmap().getWidth();
				CachedImageGetter.imageHeight=bitmapDrawable.getBitmap().getHeight();
				bitmapDrawable.setBounds(0, 0, bitmapDrawable.getBitmap().getWidth(), bitmapDrawable.getBitmap().getHeight());
				this.diskCache.saveDrawable(picDir, toCacheName(url), bitmapDrawable);
				int width = bitmapDrawable.getIntrinsicWidth();
				result.setBounds(0, 0, width, bitmapDrawable.getIntrinsicHeight());
				result.drawable=bitmapDrawable;
				this.textView.invalidate();
				if(this.callerType==0){
					ExerciseInterfaceActivity.currentInstance.playSound();
				}else if(this.callerType==1){
					ExerciseActivity.instance.resumeSound();
				}
			}else{
				// The empty result is returned now, and its bounds stay zero until the task's
				// onPostExecute sets them and invalidates the TextView.
				NetImageTask task=new NetImageTask(this,result,"net");
				task.execute(new String[]{url});
			}
			drawable=result;
		}
		return drawable;
	}
	

}
