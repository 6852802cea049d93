/*
 * Drives the app from the command line. It launches the start screen, follows it to the screen
 * that comes next, then reads semicolon-separated steps from the steps system property and applies
 * each one to the views now showing. Each step is split at its first colon into a verb and an
 * argument, and every step, known or not, ends with AppHost.follow. Views are found by visible
 * text or resource id name, looking in a showing popup first, then a dialog, then the top
 * activity. Gestures are built as MotionEvent sequences and dispatched straight to the target
 * view.
 */
package com.example.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android would and prints what each screen shows (README:
 * mvn -B test -Dtest=StartExample). Its name keeps surefire from running it with the tests.
 * A user's steps may follow, as -Dsteps="step;step;...":
 * tap:X (a visible view whose text or id name is X; a list row is tapped as a row),
 * type:ID=TEXT (types into the field with that id name; TEXT @ID2 types what the view ID2 shows
 * or draws; TEXT %REGEX types the first group of its last match in the stand-in's log, e.g. a
 * code that the stand-in sent), seek:ID=N (drags a seek bar to N),
 * pinch:ID=out|in (two fingers apart or together on the view), drag:ID (one finger moves the view),
 * pull:ID (pulls a list down to refresh it), scroll:ID (scrolls a list to its end), pick:NAME (the
 * gallery or camera answers the app's picture request with a picture NAME made by the host),
 * back (the back key), start (starts
 * the app again, as its icon does), net:none|mobile|wifi (the network changes), wait:MS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		AppHost.launch(StartActivity.class);
		AppHost.follow();
		String steps = System.getProperty("steps", "");
		// An empty property gives no steps at all; splitting "" would give one empty step, which
		// matches no verb but would still trigger a follow.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println(">> " + step);
			// A limit of 2 keeps later colons in the argument, so "type:a=b:c" gives "type" and
			// "a=b:c"; back and start read no argument, so they need no colon.
			String[] s = step.split(":", 2);
			if (s[0].equals("tap")) {
				View v = find(s[1]);
				if (v == null)
					System.out.println("   (nothing on screen is " + s[1] + ")");
				else
					tap(v);
			} else if (s[0].equals("type")) {
				// Splits at the first '=' only, so the typed text may itself contain '='.
				String[] f = s[1].split("=", 2);
				// The % text is replaced first, so the value AppHost.logged returns is then tested
				// for a leading @ like any other text.
				if (f[1].startsWith("%"))
					f[1] = AppHost.logged(f[1].substring(1));
				// If no view matches the @ID, shown stays null and the literal text, @ included,
				// is typed.
				View shown = f[1].startsWith("@") ? find(f[1].substring(1)) : null;
				((TextView) find(f[0])).setText(shown == null ? f[1]
						: shown instanceof TextView ? ((TextView) shown).getText() : AppHost.drawnText(shown));
			} else if (s[0].equals("seek")) {
				String[] f = s[1].split("=", 2);
				seek((SeekBar) find(f[0]), Integer.parseInt(f[1]));
			} else if (s[0].equals("pinch")) {
				String[] f = s[1].split("=", 2);
				// Any value other than "out" counts as in.
				pinch(find(f[0]), f[1].equals("out"));
			} else if (s[0].equals("net")) {
				AppHost.network(s[1]);
			} else if (s[0].equals("drag")) {
				drag(find(s[1]));
			} else if (s[0].equals("pull")) {
				pull(find(s[1]));
			} else if (s[0].equals("scroll")) {
				scrollToEnd((AbsListView) find(s[1]));
			} else if (s[0].equals("pick")) {
				// The named picture is handed to the current activity as the answer to its picture
				// request.
				Gallery.answer(AppHost.current(), Gallery.picture(s[1]));
			} else if (s[0].equals("start")) {
				AppHost.launch(StartActivity.class);
			} else if (s[0].equals("back")) {
				// Back reaches the top activity through onBackPressed directly, not as a key
				// event.
				AppHost.current().onBackPressed();
			} else if (s[0].equals("wait")) {
				Thread.sleep(Long.parseLong(s[1]));
			}
			// Every step, even an unknown verb, ends here, so the next step searches whatever the
			// app shows afterwards.
			AppHost.follow();
		}
	}

	/** Drags the seek bar's thumb to the value, as a finger does. */
	static void seek(SeekBar bar, int value) {
		// Robolectric's shadow returns the listener the app registered; the calls below follow a
		// finger's order: start tracking, progress, stop tracking.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(value);
		// fromUser is true, as for a drag by a finger.
		l.onProgressChanged(bar, value, true);
		l.onStopTrackingTouch(bar);
	}

	/** Two fingers on the view move apart (out) or together (in) by 200 px. */
	static void pinch(View v, boolean out) {
		// Finger x positions: near puts them 50 px apart (100 and 150) and far 250 px apart (0 and
		// 250), so each pinch changes the gap by 200 px.
		float[] near = { 100, 150 }, far = { 0, 250 };
		// One x pair per event: for out, the down and pointer-down use near and the move,
		// pointer-up and up use far; for in it is the reverse. While only one finger is down, only
		// the first entry is read.
		float[][] xs = out ? new float[][] { near, near, far, far, far } : new float[][] { far, far, near, near, near };
		// OR-ing 1 << 8 puts pointer index 1 into the action's index bits, so the second finger
		// goes down and lifts while the first stays.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | 1 << 8, MotionEvent.ACTION_UP };
		for (int i = 0; i < 5; i++) {
			// One pointer for the first down and the last up, two for the three events between
			// them.
			int n = i == 0 || i == 4 ? 1 : 2;
			MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
			MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
			for (int p = 0; p < n; p++) {
				pp[p] = new MotionEvent.PointerProperties();
				pp[p].id = p;
				pc[p] = new MotionEvent.PointerCoords();
				pc[p].x = xs[i][p];
				pc[p].y = 100;
			}
			// Event time i gives each event a distinct, rising time; y stays at 100, so only the
			// horizontal gap changes.
			MotionEvent e = MotionEvent.obtain(0, i, actions[i], n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** One finger drags the view 100 px right and down. */
	static void drag(View v) {
		// Down at (50,50), a move to (150,150), then up there: a 100 px diagonal drag, with every
		// event at time 0.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_UP, 150 } })
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[1], 0));
	}

	/** A finger drags the list down (back to its top, then further) and lets go. */
	static void pull(View list) {
		// Down at y 10, then 40 moves from y 20 to 3920 in 100 px steps, then up at 4000: about
		// 3990 px downward in all.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 10, 0));
		for (int y = 20; y < 4000; y += 100)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 4000, 0));
	}

	/** The list is flung to its end and comes to rest there. */
	static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		// The last row may not be laid out at once, so this waits for it; then the idle state goes
		// straight to the scroll listener, read from the private mOnScrollListener field, because
		// a jump by setSelection is not a fling that comes to rest.
		AppHost.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Looks in the newest showing popup, then dialog, then the top activity. */
	private static View find(String key) {
		// Only the latest popup and the latest dialog are searched, and only while they show; a
		// match in them wins over the activity beneath.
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
		// With no current activity, nothing is found.
		return top == null ? null : find(top.getWindow().getDecorView(), key);
	}

	private static View find(View v, String key) {
		// An invisible or gone view hides its whole subtree, so nothing below it can match.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// contentEquals compares the exact characters of the CharSequence from getText, whatever
		// its type.
		if (v instanceof TextView && key.contentEquals(((TextView) v).getText()))
			return v;
		// Ids of zero or below, such as NO_ID (-1), are skipped before a name lookup.
		if (v.getId() > 0 && key.equals(idName(v)))
			return v;
		// Depth-first search: one child's whole subtree is searched before its next sibling.
		if (v instanceof ViewGroup)
			for (int n = ((ViewGroup) v).getChildCount(), i = 0; i < n; i++) {
				// A FrameLayout's last child lies on top: the one the user sees first.
				View found = find(((ViewGroup) v).getChildAt(v instanceof FrameLayout ? n - 1 - i : i), key);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String idName(View v) {
		// getResourceEntryName throws a RuntimeException for an id that has no resource entry;
		// such a view can then match only by its text.
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A click, or a row click where the view sits in a list or grid row and is not clickable. */
	private static void tap(View v) {
		// Walks up the ancestors until the parent is no longer a View, which is the window's root.
		for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
			// The first clickable ancestor ends the walk, and it takes the click only when the
			// view itself is not clickable.
			if (row.isClickable() && row != v) {
				if (!v.isClickable())
					v = row; // the touch goes to the clickable view around it
				break;
			}
			// A non-clickable view inside an adapter row becomes an item click on that row, with
			// the row's position and id, in place of performClick.
			if (row.getParent() instanceof AdapterView && !v.isClickable()) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// Reached when the walk meets no adapter row: this clicks the view, or the clickable
		// ancestor chosen above.
		v.performClick();
	}
}
