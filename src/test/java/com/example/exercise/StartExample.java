package com.example.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would and prints what each screen shows (README:
 * mvn -B test -Dtest=StartExample). Its name keeps surefire from running it with the tests.
 * A user's steps may follow, as -Dsteps="step;step;...":
 * tap:X (a visible view whose text or id name is X; a list row is tapped as a row),
 * type:ID=TEXT (types into the field with that id name), back (the back key), wait:MS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		AppHost.launch(StartActivity.class);
		AppHost.follow();
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println(">> " + step);
			String[] s = step.split(":", 2);
			if (s[0].equals("tap")) {
				View v = find(s[1]);
				if (v == null)
					System.out.println("   (nothing on screen is " + s[1] + ")");
				else
					tap(v);
			} else if (s[0].equals("type")) {
				String[] f = s[1].split("=", 2);
				((TextView) find(f[0])).setText(f[1]);
			} else if (s[0].equals("back")) {
				AppHost.current().onBackPressed();
			} else if (s[0].equals("wait")) {
				Thread.sleep(Long.parseLong(s[1]));
			}
			AppHost.follow();
		}
	}

	/** Looks in the newest showing popup, then dialog, then the top activity. */
	private static View find(String key) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			View v = find(popup.getContentView(), key);
			if (v != null)
				return v;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View v = find(dialog.getWindow().getDecorView(), key);
			if (v != null)
				return v;
		}
		Activity top = AppHost.current();
		return top == null ? null : find(top.getWindow().getDecorView(), key);
	}

	private static View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && key.contentEquals(((TextView) v).getText()))
			return v;
		if (v.getId() > 0 && key.equals(idName(v)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), key);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A click, or a row click where the view sits in a list or grid row and is not clickable. */
	private static void tap(View v) {
		for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.isClickable() && row != v)
				break;
			if (row.getParent() instanceof AdapterView && !v.isClickable()) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}
}
