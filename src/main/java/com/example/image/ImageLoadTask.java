/*
 * Loads one image for ImageLoaderGetter off the UI thread, from the network or from the owner's
 * disk cache depending on source. doInBackground decodes the first URL. onPostExecute then sizes
 * the placeholder the getter already returned, hands it the image and invalidates the owner's
 * TextView so it redraws. A failed load yields null and leaves the placeholder empty.
 */
package com.example.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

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

public class ImageLoadTask extends AsyncTask {
	final ImageLoaderGetter owner;
	DelegateDrawable target;
	String source; // net=从网络加载，sdcard=从sdcard加载

	public ImageLoadTask(ImageLoaderGetter owner, DelegateDrawable target,
			String source) {
		super();
		this.owner = owner;
		this.source = source;
		this.target = target;
	}

	private InputStream openStream(String url) throws IOException {
		HttpUriRequest request = new HttpGet(url);
		// Each call builds its own DefaultHttpClient, so HttpUtil's shared cookies are not sent
		// with image requests.
		HttpClient client = new DefaultHttpClient();
		HttpResponse clientResponse = client.execute(request);
		HttpEntity he = clientResponse.getEntity();
		InputStream is = null;
		// The body is read whole so that the client's connection can be shut down here.
		is = new ByteArrayInputStream(EntityUtils.toByteArray(he));
		client.getConnectionManager().shutdown();
		return is;
	}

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

			// If the bytes do not decode, createFromStream returns null and the getBitmap call
			// below throws, landing in the catch that returns null.
			bitmapdrawable = (BitmapDrawable) BitmapDrawable.createFromStream(
					is, "src");
			is.close();
			bitmapdrawable.setBounds(0, 0, bitmapdrawable.getBitmap()
					.getWidth(), bitmapdrawable.getBitmap().getHeight());
			// Only network loads are written to both caches; a disk load is not added to memCache.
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
			// The placeholder gets half the intrinsic height: a 200x300 image gives bounds of
			// 200x150.
			int heigth = d.getIntrinsicHeight() / 2;
			target.setBounds(0, 0, width, heigth);
			target.drawable = d;
			this.owner.textView.invalidate();
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		return loadFirstUrl((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyDrawable((Drawable) result);
	}

}
