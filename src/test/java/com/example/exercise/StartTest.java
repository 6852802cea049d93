/*
 * Runs a whole first start. With the app's folder deleted, the splash is launched and followed to
 * the next screen. The test then checks that the splash finished, the version toast appeared, the
 * download and cache folders exist and the first-run settings were stored. It also checks that the
 * home tab embedded in the main screen lists one row per catalogue grade, the first row showing
 * the first grade's name.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stub.Catalogue;
import com.example.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashMakesFoldersChecksVersionThenMainShowsHomeTabWithGrades() throws Exception {
		AppHost.prepare();
		File root = new File(FileUtil.sdcardRoot, "233elementarySchool");
		// Paths are deleted in reverse order, children before their parent, so each directory is
		// already empty when its turn comes.
		if (root.exists())
			Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		Activity start = AppHost.launch(StartActivity.class);
		Activity main = AppHost.follow();

		assertTrue(start.isFinishing());
		assertTrue(ShadowToast.showedToast("当前已是最新版本"));
		assertTrue(main instanceof MainActivity);
		assertTrue(new File(FileUtil.sdcardRoot + FileUtil.downloadDir).isDirectory());
		assertTrue(new File(FileUtil.sdcardRoot + FileUtil.cacheDir).isDirectory());
		SharedPreferences settings = main.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
		// Isfirst and IsUse3G must both be stored as false; with the default of true, a missing
		// key fails the check.
		assertFalse(settings.getBoolean("Isfirst", true) || settings.getBoolean("IsUse3G", true));
		assertTrue(settings.getBoolean("IsNormally_on", false));
		assertSame(main.findViewById(R.id.contentLayout), MainActivity.contentFrame);
		Activity home = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof FirstActivity);
		// The home activity's window is attached directly under the main screen's content frame.
		assertSame(MainActivity.contentFrame, home.getWindow().getDecorView().getParent());
		ViewGroup grades = (ViewGroup) home.findViewById(R.id.class_listLayout);
		assertEquals(Catalogue.grades.size(), grades.getChildCount());
		TextView first = (TextView) grades.getChildAt(0).findViewById(R.id.first_grade_textview);
		assertEquals(Catalogue.grades.get(0).name, first.getText().toString());
	}
}
