package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stub.Catalogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashChecksVersionThenMainShowsHomeTabWithGrades() throws Exception {
		AppHost.prepare();
		Activity start = AppHost.launch(StartActivity.class);
		Activity main = AppHost.follow();

		assertTrue(start.isFinishing());
		assertTrue(ShadowToast.showedToast("当前已是最新版本"));
		assertTrue(main instanceof MainActivity);
		assertSame(main.findViewById(R.id.contentLayout), MainActivity.contentFrame);
		Activity home = ((MainActivity) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof FirstActivity);
		assertSame(MainActivity.contentFrame, home.getWindow().getDecorView().getParent());
		ViewGroup grades = (ViewGroup) home.findViewById(R.id.class_listLayout);
		assertEquals(Catalogue.grades.size(), grades.getChildCount());
		TextView first = (TextView) grades.getChildAt(0).findViewById(R.id.first_grade_textview);
		assertEquals(Catalogue.grades.get(0).name, first.getText().toString());
	}
}
