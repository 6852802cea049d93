package com.example.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stub.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (what Android gives the app under Robolectric), for the start example and the
 * tests: the stand-in server, a mounted card, media, a back stack of activities that are built as
 * Android builds them, time passing on the main looper, and what each screen shows.
 */
public final class AppHost {
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static int toastsSeen, dialogsSeen;

	private AppHost() {
	}

	/**
	 * Starts the stand-in afresh (no users, sessions or test settings left from before) and gives
	 * the app a mounted card, the /mnt/sdcard folder and media.
	 */
	public static void prepare() throws Exception {
		StubServer.start();
		StubServer.reset();
		stack.clear();
		toastsSeen = dialogsSeen = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/mnt/sdcard").mkdirs();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** Builds the activity that the intent names (create, start, resume) on top of the stack. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		return c.get();
	}

	public static Activity launch(Class<? extends Activity> cls) throws ClassNotFoundException {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Lets the app run until it starts another activity or nothing on screen changes for two
	 * seconds (at most thirty): the main looper delivers what the app's threads post.
	 */
	public static void settle() {
		String last = null;
		long quietSince = System.currentTimeMillis(), end = quietSince + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
				return;
			String now = screen(current()) + shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size()
					+ ShadowDialog.getShownDialogs().size();
			if (!now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 2000) {
				return;
			}
			sleep(100);
		}
	}

	/** Idles the main looper until the condition holds (at most thirty seconds). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return true;
			sleep(100);
		}
		return false;
	}

	/**
	 * Follows the app as Android would: lets it settle, prints the screen, builds each activity
	 * it starts (destroying one that finished), and goes back to the one below when the top one
	 * finishes. Returns the activity on top once the app rests.
	 */
	public static Activity follow() throws ClassNotFoundException {
		while (true) {
			settle();
			Activity top = current();
			System.out.print(report());
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				leave(top);
				launch(next);
			} else if (top != null && top.isFinishing() && stack.size() > 1) {
				leave(top);
				stack.get(stack.size() - 1).resume();
			} else {
				return top;
			}
		}
	}

	private static void leave(Activity top) {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		c.pause();
		if (top.isFinishing()) {
			c.stop().destroy();
			stack.remove(c);
		}
	}

	/** The current screen, the toasts and the dialogs shown since the last report. */
	public static String report() {
		StringBuilder sb = new StringBuilder();
		Activity top = current();
		if (top != null)
			sb.append("== ").append(top.getClass().getSimpleName()).append(" ==\n").append(screen(top));
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			sb.append("  toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"))
					.append('\n');
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			sb.append("  dialog").append(d.isShowing() ? "" : " (closed)").append(":\n");
			texts(d.getWindow().getDecorView(), "    ", sb);
		}
		return sb.toString();
	}

	/** The texts of the activity's visible TextViews and Buttons, one a line. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		if (a != null)
			texts(a.getWindow().getDecorView(), "  ", sb);
		return sb.toString();
	}

	private static void texts(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(indent).append(v.getClass().getSimpleName()).append(": ")
					.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), indent, sb);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
