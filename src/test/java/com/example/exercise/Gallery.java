/*
 * A ContentProvider plus static helpers that play the device's picture apps for tests: picture
 * writes a small JPEG, and answer or answerWithoutPath hands it back to an activity as the result
 * of its last picture request. For a gallery result, the provider is registered under an
 * authority, and query then answers the app's read of that URI with a single _data column. request
 * pops the request off both lists Robolectric keeps, so later checks of started activities do not
 * see it.
 */
package com.example.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's gallery and camera (the device's apps that answer a picture request): a picture the
 * host makes is handed back as the gallery does (a content URI whose _data column is the file) or
 * as the camera does (a small Bitmap in the "data" extra).
 */
public class Gallery extends ContentProvider {
	/**
	 * The authority MediaStore uses, so gallery URIs look like the platform's.
	 */
	static final String AUTHORITY = "media";
	/** A gallery whose rows lack the file's path. */
	static final String PATHLESS = "media.pathless";

	/** A JPEG picture file of that name, one solid colour, in a fresh folder of the host's. */
	public static File picture(String name) throws IOException {
		// A fresh temp folder per call keeps pictures of the same name from overwriting each
		// other.
		File f = new File(Files.createTempDirectory("gallery").toFile(), name);
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, 0x3080c0);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Answers the picture request that the activity started last with the file (RESULT_OK). */
	public static void answer(Activity a, File file) {
		Intent request = request(a);
		Intent data = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
		} else {
			Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
			data.setData(Uri.parse("content://" + AUTHORITY + file.getAbsolutePath()));
		}
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
	}

	/**
	 * Answers the gallery request that the activity started last with a media row that has no path
	 * ("null") or with no row at all ("none").
	 */
	public static void answerWithoutPath(Activity a, String row) {
		Intent request = request(a);
		// Only the pathless authority is registered here, so query takes its else branches.
		Robolectric.setupContentProvider(Gallery.class, PATHLESS);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://" + PATHLESS + "/" + row)));
	}

	/** The picture request that the activity started last, taken off the host's list of started activities. */
	private static Intent request(Activity a) {
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// filterEquals compares action, data, type, component and categories, not extras, enough
		// to tell it is the same request.
		if (started != null && started.filterEquals(request))
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return request;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// A gallery URI gets one row holding its own path; a pathless one gets a null row for
		// "/null" and no rows for anything else.
		if (AUTHORITY.equals(uri.getAuthority()))
			c.addRow(new Object[] { uri.getPath() });
		else if (uri.getPath().equals("/null"))
			c.addRow(new Object[] { null });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	// The gallery is read only.
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
