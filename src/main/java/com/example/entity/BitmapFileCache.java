/*
 * Tracks image files in insertion order with their sizes and a running total, deleting the oldest
 * from disk once the total exceeds maxBytes. saveDrawable writes a bitmap and then calls addFile,
 * which re-registers the name as newest and trims. contains only answers for registered files,
 * while openStream reads straight from disk without touching the map. addFile, contains and trim
 * share files, sizes and totalBytes under the instance lock.
 */
package com.example.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded cache of image files by name: files are registered as they are found or written,
 * and the oldest are deleted once their total size passes maxBytes.
 */
public class BitmapFileCache {
	private final long maxBytes;
	private long totalBytes = 0;
	/**
	 * Insertion-ordered, so iteration starts at the oldest name; since addFile removes a name
	 * before putting it, re-adding moves it to the end.
	 */
	private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
	private final Map<String, Long> sizes = new HashMap<String, Long>();

	public BitmapFileCache(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	public synchronized void addFile(String name, File file) {
		files.remove(name);
		Long old = sizes.remove(name);
		if (old != null) {
			totalBytes -= old;
		}
		files.put(name, file);
		// File.length() is 0 for a missing file, so registering one adds nothing to the total.
		sizes.put(name, file.length());
		totalBytes += file.length();
		trim();
	}

	public synchronized boolean contains(String name) {
		File file = files.get(name);
		return file != null && file.exists();
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	public InputStream openStream(String dir, String name) {
		try {
			return new FileInputStream(new File(dir, name));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap as PNG or JPEG by the name's extension and registers the file. A failed
	 * write leaves the cache as it was.
	 */
	public void saveDrawable(String dir, String name, BitmapDrawable drawable) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			drawable.getBitmap().compress(format, 100, out);
		} catch (IOException e) {
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		addFile(name, file);
	}

	private void trim() {
		Iterator<Map.Entry<String, File>> it = files.entrySet().iterator();
		while (totalBytes > maxBytes && it.hasNext()) {
			Map.Entry<String, File> entry = it.next();
			// Example: maxBytes 100 with files of 60 then 50 bytes gives a total of 110, so the
			// older 60-byte file is deleted and the total drops to 50.
			totalBytes -= sizes.remove(entry.getKey());
			entry.getValue().delete();
			it.remove();
		}
	}
}
