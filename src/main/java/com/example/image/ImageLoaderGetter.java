/*
 * Supplies images for HTML shown in a TextView. A URL found in the memory cache is returned
 * directly. Otherwise an empty DelegateDrawable is returned at once and an ImageLoadTask fills it,
 * reading from disk when the cache file name is already registered and from the network if not.
 * The constructor registers the files already in the picture folder, and the static instance
 * tracks the latest getter.
 */
package com.example.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.example.entity.BitmapFileCache;

import java.io.File;

public class ImageLoaderGetter implements Html.ImageGetter {
	public static ImageLoaderGetter instance;
	TextView textView;
	Context context;
	private int diskCacheSize=100*1024*1024;
	private int memCacheSize=4*1024*1024;
	String picDir=Environment.getExternalStorageDirectory().getPath()+"/233elementarySchool/pic/";
	public static int requestCount=0;
	public static int errorCount=0;
	public static boolean enabled = false;
	public android.support.v4.util.LruCache memCache=new android.support.v4.util.LruCache(
			memCacheSize);
	public BitmapFileCache diskCache=new BitmapFileCache(
			diskCacheSize);

	public ImageLoaderGetter(TextView textView, Context context) {
		this.loadDiskCache();
		ImageLoaderGetter.instance = this;
		this.textView = textView;
		this.context = context;
	}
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
			ImageLoadTask task=null;
			// Disk loads do not fill memCache, so a URL served from disk starts a new task on each
			// call.
			if(this.diskCache.contains(toCacheName(url))){
				task=new ImageLoadTask(this,result,"sdcard");
			}else{
				task=new ImageLoadTask(this,result,"net");
			}
			task.execute(new String[]{url});
			drawable=result;
		}
		return drawable;
	}

}
