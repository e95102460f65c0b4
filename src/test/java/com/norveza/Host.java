/*
 * Drives Robolectric tests of the app as a device would. ensureServer readies the process, launch
 * starts the launcher activity, and every public action ends in step(). That method moves the main
 * looper's clock, launches activities the app has started, tears down finishing ones and draws a
 * frame. The static stack holds the live activity controllers bottom to top, so a test calls
 * launch before using top, back or the run methods. The NoExit security manager turns the app's
 * System.exit into an exception and records the status in exitStatus for tests to read.
 */
package com.norveza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.norveza.server.NorvezaServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of the start and the tests: the replacement server on loopback, and an activity
 * manager of the plainest kind that Robolectric lacks. It launches the activities the app starts, one
 * on top of the other (the one in front has the window focus), destroys those that finish, and runs the main looper (its clock with it) while
 * the app's threads work.
 */
public final class Host {
	/**
	 * Only launchStarted adds and only step removes; launch clears it without pausing or
	 * destroying what an earlier test left there.
	 */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** The status the app last ended its process with (System.exit), or null; the run goes on. */
	public static volatile Integer exitStatus;

	/** The exception that reached the platform's own crash handler (Android's ends the process), or null. */
	public static volatile Throwable crash;

	private Host() {
	}

	/** Starts the replacement server once per run, and points the app's base-URL setting at it. */
	@SuppressWarnings("removal")
	public static synchronized void ensureServer() {
		// Reset on every call so a test sees only its own exit, while the security manager, parser
		// factory and server stay for the rest of the run.
		exitStatus = null;
		crash = null;
		// The instanceof check keeps repeated calls from installing a second manager over the
		// first.
		if (!(System.getSecurityManager() instanceof NoExit)) {
			System.setSecurityManager(new NoExit());
		}
		// Android's SAX parsers report namespaces (local names), the JDK's default ones don't.
		System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
		// A URL already set means the server was started earlier in this run or the run points
		// elsewhere; otherwise the server is asked for port 0 and the port it reports goes into
		// the URL.
		if (System.getProperty("norveza.base_url") == null) {
			try {
				NorvezaServer server = NorvezaServer.start(0);
				System.setProperty("norveza.base_url", "http://localhost:" + server.port());
			} catch (java.io.IOException e) {
				// The method declares no checked exception, so a server that cannot start fails
				// the calling test at once as an AssertionError.
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher activity, Splash, with the given extras, as the launcher does. */
	public static void launch(Intent extras) {
		stack.clear();
		// Windows start in touch mode where the configuration has a touch screen, as on a device (with "notouch", not).
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(
				RuntimeEnvironment.getApplication().getResources().getConfiguration().touchscreen != android.content.res.Configuration.TOUCHSCREEN_NOTOUCH);
		// Built as the home screen builds it; startActivity only queues the intent in
		// Robolectric's started-activity list, and step()'s launchStarted turns it into a
		// controller on the stack.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), "com.norveza.NorvezaNextGen.activity.Splash")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		RuntimeEnvironment.getApplication().startActivity(intent);
		step();
	}

	/** The activity in front, or null. */
	public static Activity top() {
		// Null before any launch or once every activity has finished; back() needs a non-null
		// result.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The activities shown, bottom to top. */
	public static List<Activity> activities() {
		List<Activity> shown = new ArrayList<>();
		for (ActivityController<? extends Activity> c : stack) {
			shown.add(c.get());
		}
		return shown;
	}

	/** A condition the app is run until; one that throws does not hold yet. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the app until the condition holds; fails after the time given (seconds). */
	public static void runUntil(Condition condition, int seconds) {
		// A wall-clock deadline, while each step moves the looper's clock by 100 ms and takes
		// about 10 ms of real time plus the work done, so the simulated time covered can far
		// exceed the seconds given.
		long end = System.currentTimeMillis() + seconds * 1000L;
		Exception last = null;
		while (true) {
			try {
				// The condition is checked before the first step, so one that already holds
				// returns without running the app at all.
				if (condition.holds()) {
					return;
				}
			} catch (Exception e) {
				// A throwing check counts as not holding yet; the latest exception becomes the
				// cause of the timeout error, which shows why the last check failed.
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; in front: " + top(), last);
			}
			step();
		}
	}

	/** Runs the app for the given simulated time (milliseconds). */
	public static void run(long millis) {
		// Whole 100 ms steps, rounded up: 250 runs three steps and covers 300 ms of looper time, 0
		// runs none.
		for (long t = 0; t < millis; t += 100) {
			step();
		}
	}

	/** Runs until the activity of that class is in front, and gives it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T runUntilShown(Class<T> type, int seconds) {
		// The unchecked cast is backed by this isInstance check, and nothing runs between the last
		// check and the return.
		runUntil(() -> type.isInstance(top()), seconds);
		return (T) top();
	}

	/** Clicks the view as a user does, then lets the app act on it. */
	public static void click(View view) {
		// performClick runs the listener at once; the step then runs what it posted and launches
		// what it started.
		view.performClick();
		step();
	}

	/** Presses Back on the activity in front: the key goes down and up, as on a device. */
	public static void back() {
		// Activity's default Back handling acts when the key goes up, so the down event alone
		// would not finish the activity.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		step();
	}

	/**
	 * One unit of device time: launch what was started, advance the looper 100 ms, give worker
	 * threads 10 ms of real time, run what they posted, launch again, drop finishing activities
	 * and resume the one uncovered, then draw. run() relies on every call moving the clock by
	 * exactly 100 ms.
	 */
	private static void step() {
		// Launching before the clock moves sets up a newly started activity before delayed
		// messages meant for it fire.
		launchStarted();
		Looper main = Looper.getMainLooper();
		// idleFor runs the messages due within these 100 ms and moves the looper's clock, so
		// postDelayed timers and animations advance.
		shadowOf(main).idleFor(Duration.ofMillis(100));
		try {
			// Real time for the app's worker threads, such as calls to the loopback server, to
			// answer; idle() below then runs what they posted without moving the clock.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees the interrupt.
			Thread.currentThread().interrupt();
		}
		shadowOf(main).idle();
		// Picks up activities started by the messages just run.
		launchStarted();
		// Walking from the top down keeps the indexes still to visit valid after a removal.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				// Taken before the removal, while i still names the last slot.
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				// An activity that only called finish() is still alive, so it is driven through
				// pause, stop and destroy to run its callbacks; one destroyed already is just
				// dropped.
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
				// Only an uncovered front activity that is not finishing restarts, resumes and
				// takes focus. With [A, B, C] and C finishing, C is destroyed and B resumes; if B
				// were finishing too, the next pass removes it and A resumes.
				if (wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
					focus(stack.get(stack.size() - 1).restart().resume(), true);
				}
			}
		}
		// Runs what the lifecycle callbacks just posted.
		shadowOf(main).idle();
		drawFrame();
	}

	/** Draws the window in front, as the device does each frame (Robolectric draws nothing itself). */
	private static void drawFrame() {
		View root = top() == null ? null : top().getWindow().getDecorView();
		// A width of 0 means the window is not laid out yet, and no frame is drawn.
		if (root != null && root.getWidth() > 0) {
			// the frame's time, which animations run by (ViewRootImpl sets it before it draws)
			org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"),
					"mDrawingTime", android.os.SystemClock.uptimeMillis());
			// The recording is thrown away: only the effects of draw, such as animation steps and
			// onDraw work, matter here.
			android.graphics.Picture frame = new android.graphics.Picture();
			root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
			frame.endRecording();
		}
	}

	/** Launches the activities the app has started, each on top of the one before. */
	private static void launchStarted() {
		// All pending intents are drained first so they can launch in the order the app started
		// them.
		List<Intent> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.add(0, intent); // Robolectric gives the newest first
		}
		for (Intent next : started) {
			if (next.getComponent() == null) {
				continue; // a browser or another app: not ours to start
			}
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			// The covered activity loses focus and pauses before the new one is set up, and stops
			// only after it, in the order the platform uses; one already finishing is left for
			// step() to destroy.
			if (below != null && !below.get().isFinishing()) {
				focus(below, false).pause();
			}
			// setup() takes the new activity through create, start, postCreate, resume and
			// visible, so its window is attached before focus is given.
			ActivityController<? extends Activity> launched = Robolectric.buildActivity(activityClass(next), next).setup();
			stack.add(focus(launched, true));
			if (below != null && !below.get().isFinishing()) {
				below.stop();
			}
		}
	}

	/** Gives or takes the window focus, once the window is attached (its first frame drawn). */
	private static ActivityController<? extends Activity> focus(ActivityController<? extends Activity> c, boolean focus) {
		// Without a ViewRootImpl the window is not attached and the focus change is skipped; the
		// controller comes back either way so calls can chain.
		return c.get().getWindow().getDecorView().getViewRootImpl() == null ? c : c.windowFocusChanged(focus);
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The component's class name must be on the test's classpath, or the test fails with
			// an AssertionError; asSubclass throws ClassCastException for a class that is not an
			// Activity.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes a PNG of the activity's window. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1 by 1 pixel, since createBitmap rejects a zero width or height and the window
		// may not be laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file's path must include a parent directory; the result of mkdirs is ignored, and a
		// directory that cannot be made surfaces as the stream's exception.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument has no effect on PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Keeps the run alive when the app ends its process: the app's System.exit throws instead, noted in exitStatus. */
	@SuppressWarnings("removal")
	private static final class NoExit extends SecurityManager {
		/**
		 * Allows every other permission check, so installing this manager changes nothing but
		 * exits.
		 */
		@Override
		public void checkPermission(java.security.Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			// skip(1) drops checkExit's own frame; the exit counts as the app's when any caller
			// frame is in a com.norveza class outside Host, and the prefix test on Host's name
			// also excludes NoExit. Exits from elsewhere, such as the test runner, return normally
			// and go ahead.
			boolean byApp = StackWalker.getInstance().walk(frames -> frames.skip(1)
					.anyMatch(f -> f.getClassName().startsWith("com.norveza.") && !f.getClassName().startsWith(Host.class.getName())));
			if (byApp) {
				exitStatus = status;
				// The exception ends System.exit inside the app's call and travels up the app's
				// stack, while the status stays in exitStatus.
				throw new SecurityException("System.exit(" + status + ")");
			}
		}
	}
}
