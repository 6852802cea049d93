/*
 * Plays the Android host for the app under Robolectric. prepare wipes what an earlier test left
 * (busy threads, statics, server state, recorded toasts and intents) and sets up storage, media
 * and a device ID. Activities live in a stack of ActivityControllers that launch, open, leave and
 * closeFinished step through their life cycle. settle, waitFor and follow advance the main looper
 * in 100 ms steps, and on each step create new surfaces and run started services. report, screen
 * and texts turn visible views, toasts, popups and dialogs into text, and drawnText reads what the
 * app's own views paint.
 */
package com.example.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.stub.AccountActs;
import com.example.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (what Android gives the app under Robolectric), for the start example and the
 * tests: the stand-in server, a mounted card, media, a back stack of activities that are built as
 * Android builds them, the services the app starts, time passing on the main looper, and what
 * each screen shows.
 */
public final class AppHost {
	/**
	 * The last entry is the top activity; launch pushes, and leave pops an entry only when its
	 * activity has finished.
	 */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * toastsSeen and dialogsSeen count what report has already printed, so each report shows only
	 * new ones; startId keeps rising across services and tests.
	 */
	private static int toastsSeen, dialogsSeen, startId;
	/**
	 * Keyed by service class name: a service is created once and stays until it is stopped.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Weak keys, so holders of views that are gone are not kept; a holder already in the set gets
	 * no second surfaceCreated.
	 */
	private static final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * The value each static field held when first seen; it survives across tests and is restored
	 * each time.
	 */
	private static final Map<Field, Object> firstValues = new HashMap<>();
	/**
	 * Class names under the app's output folder, filled by freshStatics and read by
	 * appThreadsBusy; it is empty on the first call to endLastRun, so that call only idles the
	 * looper once.
	 */
	private static final Set<String> appClasses = new HashSet<>();

	private AppHost() {
	}

	/**
	 * Starts the app as in a new process (the last test's app ended, its classes' static state
	 * fresh), starts the stand-in afresh (no users, sessions or test settings left from before) and
	 * gives the app a mounted card at the device's path (-Dcard gives another, for runs side by side;
	 * the app tells a download in progress by "tmp" in its path) and media.
	 */
	public static void prepare() throws Exception {
		// Runs before anything is cleared, so whatever the old run posts late lands in records
		// that are then reset.
		endLastRun();
		File device = new File("/mnt/sdcard"); // where the user may not write, the card is in the home folder
		device.mkdirs();
		// -Dcard wins; otherwise /mnt/sdcard if it can be written, else sdcard in the home folder.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("card",
				device.canWrite() ? device.getPath() : System.getProperty("user.home") + "/sdcard")));
		freshStatics();
		StubServer.start();
		StubServer.reset();
		stack.clear();
		toastsSeen = dialogsSeen = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports 10000 ms of duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// A device reports a call in the wrong state by the error callback; it does not throw.
		ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		surfaces.clear();
		services.clear();
		// The device's id; the app reads it through Settings.System, which a device forwards to Secure.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ANDROID_ID, "9774d56d682e549c");
	}

	/**
	 * Ends the app that the test before left running, as Android ends a process before it starts
	 * the app anew: its threads finish their work, the main looper delivers what they posted, and
	 * what that shows, starts or sends is no part of the new test.
	 */
	private static void endLastRun() {
		// Polls every 10 ms for at most ten seconds. The looper is idled only while no app thread
		// runs, then checked again, because the messages it delivers may start new work.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep(10))
			if (!appThreadsBusy()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (!appThreadsBusy())
					break;
			}
		ShadowToast.reset();
		ShadowDialog.reset();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearNextStartedActivities();
		app.clearStartedServices();
		app.clearBroadcastIntents();
	}

	/** Whether a thread other than the test's runs the app's code. */
	private static boolean appThreadsBusy() {
		// Any thread except the caller's whose stack holds a frame of an app class counts as busy.
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() != Thread.currentThread()
				&& Arrays.stream(t.getValue()).anyMatch(frame -> appClasses.contains(frame.getClassName())));
	}

	/**
	 * Gives the app's classes the static state of a new process (Robolectric loads them once for
	 * all the tests): each static field that is not final gets the value it had when the first test
	 * loaded its class, and the lists and maps it holds are emptied, as they start.
	 */
	private static void freshStatics() throws Exception {
		// Four parents up from com/example/exercise/MainActivity.class: the exercise, example and
		// com folders, then the output root.
		Path root = Paths.get(AppHost.class.getClassLoader().getResource("com/example/exercise/MainActivity.class")
				.toURI()).getParent().getParent().getParent().getParent();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// com/example/exercise/MainActivity.class becomes
				// com.example.exercise.MainActivity; inner classes keep their $ names, which
				// forName accepts.
				String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				appClasses.add(name);
				// forName also initialises the class, so its static initialisers have run before
				// the first values are read.
				for (Field f : Class.forName(name).getDeclaredFields())
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						if (!firstValues.containsKey(f))
							firstValues.put(f, f.get(null));
						Object first = firstValues.get(f);
						// The first-seen collection or map object itself is reused and emptied;
						// other mutable objects keep whatever state they reached.
						if (first instanceof Collection)
							((Collection<?>) first).clear();
						if (first instanceof Map)
							((Map<?, ?>) first).clear();
						f.set(null, first);
					}
			}
		}
	}

	/** Builds the activity that the intent names (create, start, resume) on top of the stack. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// Only explicit intents work here, since the class comes from the intent's component.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible.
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
			createSurfaces(current());
			runServices();
			// peek leaves the intent in place for open or follow to consume.
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
				return;
			// A fingerprint of the screen text plus the toast and dialog counts; any change
			// restarts the two-second quiet timer.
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

	/** Builds the activity that the app has just started, pausing the one below, as Android does. */
	public static Activity open() throws ClassNotFoundException {
		// Consumes the intent, so the same start is not built twice.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("the app started no activity:\n" + report());
		if (current() != null)
			leave(current());
		return launch(next);
	}

	/** Destroys the top activity, which has finished, and resumes the one below, as Android does. */
	public static Activity closeFinished() {
		// An activity that has not finished is only paused here and resumed again on the next
		// line.
		leave(current());
		stack.get(stack.size() - 1).resume();
		return current();
	}

	/**
	 * Gives the test a logged-in user as the app does it: registers the user in the stand-in
	 * (the test's own call), starts the app unless MainActivity is on top, then logs in through
	 * MainActivity.openLogin and LoginActivity as a user would. Returns MainActivity, with
	 * CommonUtils.currentUser set, the session cookie in HttpUtil.cookies and the panel switched.
	 */
	public static MainActivity logIn(String name, String password) throws Exception {
		AccountActs.addUser(name, password);
		if (!(current() instanceof MainActivity)) {
			// follow must come to rest on MainActivity, or the cast below throws.
			launch(StartActivity.class);
			follow();
		}
		MainActivity main = (MainActivity) current();
		main.openLogin();
		Activity login = open();
		((TextView) login.findViewById(R.id.userNameAutoText)).setText(name);
		((TextView) login.findViewById(R.id.userPassEditText)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		// A log-in that never closes LoginActivity within thirty seconds fails with the screen
		// report.
		if (!waitFor(login::isFinishing))
			throw new AssertionError("log-in refused:\n" + report());
		closeFinished();
		return main;
	}

	/** The class's button in the grade's block, or null while the grid is not drawn. */
	public static TextView classButton(FirstActivity home, int grade, String name) {
		ViewGroup grades = home.findViewById(R.id.class_listLayout);
		// Null while the content is hidden or fewer grade blocks than the requested index exist;
		// grade counts from 0.
		if (home.findViewById(R.id.contentLayout).getVisibility() != View.VISIBLE || grades.getChildCount() <= grade)
			return null;
		ViewGroup grid = grades.getChildAt(grade).findViewById(R.id.first_class_gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView b = grid.getChildAt(i).findViewById(R.id.first_class_btn);
			if (b.getText().toString().equals(name))
				return b;
		}
		return null;
	}

	/** The device's network becomes none, mobile or wifi, and the system says so by broadcast. */
	public static void network(String kind) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the active network first, so "none" leaves nothing active; any other word also
		// turns both types off.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean on = kind.equals(type == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
			// Arguments are the state, the type, subtype 0, available, and connected only for the
			// chosen kind.
			NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
			shadowOf(cm).setNetworkInfo(type, info);
			if (on)
				shadowOf(cm).setActiveNetworkInfo(info);
		}
		// The broadcast lets the app's receivers react to the change.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The first group of the pattern's last match in the stand-in's log ("" if none). */
	public static String logged(String pattern) {
		String found = "";
		for (String line : StubServer.log()) {
			// The last matching line wins: two SMS lines give the second code.
			Matcher m = Pattern.compile(pattern).matcher(line);
			if (m.find())
				found = m.group(1);
		}
		return found;
	}

	/** Idles the main looper until the condition holds (at most thirty seconds). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Each round advances 100 ms of looper time and then really sleeps 100 ms, so
			// background threads can make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			createSurfaces(current());
			runServices();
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
			// An intent without a component leaves the app; it is only printed, and the loop
			// settles again.
			if (next != null && next.getComponent() == null) {
				System.out.println("  started outside the app: " + next.getAction() + " " + next.getData());
			} else if (next != null) {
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

	/**
	 * Only the top controller is touched; top decides only whether that controller is destroyed
	 * and removed.
	 */
	private static void leave(Activity top) {
		ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
		c.pause();
		if (top.isFinishing()) {
			c.stop().destroy();
			stack.remove(c);
		}
	}

	/**
	 * Runs the services the app starts as Android does: created on the first start, each start's
	 * intent (marshalled, as it crosses processes) handed to onStartCommand, destroyed when stopped.
	 */
	public static void runServices() {
		try {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				String name = i.getComponent().getClassName();
				// A round trip through a Parcel makes the service's extras copies, as across
				// processes.
				Parcel p = Parcel.obtain();
				i.writeToParcel(p, 0);
				p.setDataPosition(0);
				Intent copy = Intent.CREATOR.createFromParcel(p);
				p.recycle();
				// Lets the app's own Parcelable extras unmarshal.
				copy.setExtrasClassLoader(AppHost.class.getClassLoader());
				ServiceController<? extends Service> c = services.get(name);
				if (c == null)
					services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), copy).create());
				c.withIntent(copy).startCommand(0, ++startId);
				// A service that called stopSelf inside onStartCommand is destroyed at once.
				if (shadowOf(c.get()).isStoppedBySelf())
					services.remove(name).destroy();
			}
			// stopService calls are honoured only for services that are running.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;)
				if (services.containsKey(i.getComponent().getClassName()))
					services.remove(i.getComponent().getClassName()).destroy();
			// Catches services that stopped themselves later, for example from another thread;
			// destroy returns the controller, so the condition stays true.
			services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates the surface of each shown SurfaceView once, as Android does when its window shows it. */
	private static void createSurfaces(Activity a) {
		if (a != null)
			createSurfaces(a.getWindow().getDecorView());
	}

	private static void createSurfaces(View v) {
		// Hidden subtrees are skipped, so their surfaces are created once they show.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
			if (surfaces.add(holder))
				for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks()))
					c.surfaceCreated(holder);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				createSurfaces(((ViewGroup) v).getChildAt(i));
	}

	/** The current screen, the toasts and the dialogs shown since the last report. */
	public static String report() {
		StringBuilder sb = new StringBuilder();
		Activity top = current();
		if (top != null)
			sb.append("== ").append(top.getClass().getSimpleName()).append(top.isFinishing() ? " (finished)" : "")
					.append(" ==\n").append(screen(top));
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			sb.append("  toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"))
					.append('\n');
		// Only the latest popup is printed, and only while it shows.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			sb.append("  popup:\n");
			texts(popup.getContentView(), "    ", sb);
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			// Dialogs shown since the last report are printed even if closed, marked as such.
			sb.append("  dialog").append(d.isShowing() ? "" : " (closed)").append(":\n");
			texts(d.getWindow().getDecorView(), "    ", sb);
		}
		return sb.toString();
	}

	/** The texts of the activity's visible TextViews and Buttons, and those the app's views draw. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		if (a != null)
			texts(a.getWindow().getDecorView(), "  ", sb);
		return sb.toString();
	}

	private static void texts(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		CharSequence text = v instanceof TextView ? ((TextView) v).getText()
				: !(v instanceof ViewGroup) && v.getClass().getName().startsWith("com.example.") ? drawnText(v) : "";
		if (text.length() > 0)
			sb.append(indent).append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
		// A picture placed by a matrix prints that matrix, so its position shows in the report.
		if (v instanceof ImageView && ((ImageView) v).getScaleType() == ImageView.ScaleType.MATRIX && loaded((ImageView) v))
			sb.append(indent).append("ImageView: picture placed by ").append(((ImageView) v).getImageMatrix().toShortString()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), indent, sb);
	}

	/** Whether the view shows a loaded picture, not a drawable of the app's resources. */
	public static boolean loaded(ImageView view) {
		// getCreatedFromResId is -1 for a drawable not made from a resource.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
	}

	/** The non-empty texts of the visible TextViews in a view tree (a list or grid, row by row). */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Only the TextView's own visibility is checked; children of a hidden group still count
		// here.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The text that a view of the app's own draws, as the user reads it. */
	public static String drawnText(View v) {
		// At least 1 by 1, so a view not yet laid out can still draw; ValidateImageView at width 0
		// then puts all text at x 0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1),
				Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		StringBuilder sb = new StringBuilder();
		// Joins the drawText calls in order: four draws of a, b, c and d give abcd.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			sb.append(drawn.getDrawnTextEvent(i).text);
		return sb.toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
