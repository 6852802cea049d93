/*
 * Background loader that CachedImageGetter starts for URLs missing from both of its caches.
 * doInBackground fetches and decodes the first URL and stores a network result in the owner's
 * memory and disk caches. onPostExecute then gives the image to the placeholder already returned,
 * at full intrinsic size, redraws the owner's TextView and signals the exercise activity picked by
 * the owner's callerType. On any failure the result is null and nothing is applied or played.
 */
package com.example.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.example.exercise.ExerciseActivity;
import com.example.exercise.ExerciseInterfaceActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetImageTask extends AsyncTask {
	final CachedImageGetter owner;
	DelegateDrawable target;
	/**
	 * CachedImageGetter passes "net"; any other value reads the owner's disk cache and skips
	 * re-saving.
	 */
	String source; // net=从网络加载，sdcard=从sdcard加载

	public NetImageTask(CachedImageGetter owner, DelegateDrawable target,
			String source) {
		super();
		this.owner = owner;
		this.source = source;
		this.target = target;
	}

	private InputStream openStream(String url) throws IOException {
		HttpUriRequest request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse clientResponse = client.execute(request);
		HttpEntity he = clientResponse.getEntity();
		InputStream is = null;
		// The body is read whole so that the client's connection can be shut down here.
		is = new ByteArrayInputStream(EntityUtils.toByteArray(he));
		client.getConnectionManager().shutdown();
		return is;
	}

	/**
	 * Any exception makes this return null, including the null from an undecodable stream, which
	 * fails at getBitmap.
	 */
	public Drawable fetchDrawable(String urlString) {
		BitmapDrawable bitmapdrawable;
		try {
			InputStream is = null;
			if (this.source.equals("net")) {
				is = this.openStream(urlString);
			} else {
				is = this.owner.diskCache.openStream(owner.picDir,
						this.owner.toCacheName(urlString));
			}

			bitmapdrawable = (BitmapDrawable) BitmapDrawable.createFromStream(
					is, "src");
			is.close();
			bitmapdrawable.setBounds(0, 0, bitmapdrawable.getBitmap()
					.getWidth(), bitmapdrawable.getBitmap().getHeight());
			if (source.equals("net")) {
				this.owner.memCache.put(urlString, bitmapdrawable);
				this.owner.diskCache.saveDrawable(owner.picDir, this.owner.toCacheName(urlString),
						bitmapdrawable);
			}
		} catch (Exception e) {
			return null;
		}
		return bitmapdrawable;
	}

	protected Drawable loadFirstUrl(String... urlList) {
		return fetchDrawable(urlList[0]);
	}

	protected void applyDrawable(Drawable d) {
		if (d != null) {
			int width = d.getIntrinsicWidth();
			target.setBounds(0, 0, width, d.getIntrinsicHeight());
			target.drawable = d;
			this.owner.textView.invalidate();
			// Sound starts only after the image is shown: callerType 0 plays and 1 resumes, and
			// other values do nothing.
			if (this.owner.callerType == 0) {
				ExerciseInterfaceActivity.currentInstance.playSound();
			} else if (this.owner.callerType == 1) {
				ExerciseActivity.instance.resumeSound();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		// The varargs cast works because the getter passes a String[] to execute.
		return loadFirstUrl((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyDrawable((Drawable) result);
	}

}
