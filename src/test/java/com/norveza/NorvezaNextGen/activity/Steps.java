/*
 * Gathers the user-level actions and waits that the activity tests share, all driven through Host
 * and Robolectric shadows on the one NorvezaApp instance. The start helpers write settings to the
 * app's preferences and only then launch and wait for a screen. The tap, type and alert helpers
 * act on views already shown, then run the loop briefly so click handlers take effect. failing
 * swaps the app's bound service for a proxy until the step it returns is run. registerAtServer
 * posts straight to the server at the base URL given as a system property.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.library_next_gen.service.INorvezaService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do again and again, as a user does it. */
public final class Steps {
	private Steps() {
	}

	public static INorvezaService service() {
		return NorvezaApp.getInstance().getService();
	}

	public static boolean playing() throws RemoteException {
		return service().isPlaying();
	}

	/** Makes the service's calls of those names fail from now on, as a dead service's calls do; the step given back ends that. */
	public static Runnable failing(String... calls) throws ReflectiveOperationException {
		// Reflection puts the proxy into NorvezaApp's private service field; the service read just
		// below is kept, both to forward the other calls to and to put back later.
		java.lang.reflect.Field bound = NorvezaApp.class.getDeclaredField("mNorvezaService");
		bound.setAccessible(true);
		INorvezaService real = service();
		List<String> failing = java.util.Arrays.asList(calls);
		bound.set(NorvezaApp.getInstance(), java.lang.reflect.Proxy.newProxyInstance(INorvezaService.class.getClassLoader(),
				new Class<?>[] { INorvezaService.class }, (proxy, call, args) -> {
					// Calls are matched by method name only, so every overload of a listed name
					// fails; DeadObjectException is the RemoteException that a dead binder throws.
					if (failing.contains(call.getName())) {
						throw new android.os.DeadObjectException();
					}
					try {
						return call.invoke(real, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						// Unwraps the reflective wrapper so the caller sees the service's own
						// exception, such as a RemoteException, rather than an
						// InvocationTargetException.
						throw e.getCause();
					}
				}));
		// The undo step puts back the service captured when failing was called; run it in a
		// finally block so that a failed assertion does not leave the proxy bound.
		return () -> {
			try {
				bound.set(NorvezaApp.getInstance(), real);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		};
	}

	/** Taps a logout button with no connection, so the new session's login fails, and waits until its dialog ends. */
	public static void logOutWhoseNewLoginFails(View logout) {
		ConnectivityManager network = (ConnectivityManager) logout.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be given back once the dialog has gone; setting
		// the active network to null makes the app see no connection.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Host.click(logout);
		// Taken right after the click, so it is the dialog that this logout opened.
		android.app.Dialog loggingOut = ShadowDialog.getLatestDialog();
		Host.runUntil(() -> !loggingOut.isShowing(), 30);
		shadowOf(network).setActiveNetworkInfo(connected);
	}

	public static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	/** The app's saved settings, for a test to set before the start. */
	public static SharedPreferences.Editor prefs() {
		// A setting only reaches the app if it is written to the same preferences file the app
		// reads at start.
		return RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", Context.MODE_PRIVATE).edit();
	}

	/** Starts as a returning user (a main genre saved, so no first run) and gives the screen the start opens. */
	public static <T extends Activity> T startAsReturningUser(Class<T> mainScreen) {
		// commit, not apply, writes synchronously, so the saved genre is stored before the launch
		// reads it.
		prefs().putInt(NorvezaApp.MAIN_GENRE, 0).commit();
		Host.launch(null);
		return Host.runUntilShown(mainScreen, 60);
	}

	/** Starts as a returning user and waits for the main screen to play and name a track. */
	public static MainTabPage startPlaying() {
		MainTabPage main = startAsReturningUser(MainTabPage.class);
		// A non-empty artist label shows that a track has loaded, not just that playback has
		// started.
		Host.runUntil(() -> playing() && text(main.findViewById(R.id.playback_artist)).length() > 0, 60);
		return main;
	}

	/** Starts playing as a user registered at the server and logged in on an earlier run. */
	public static MainTabPage startPlayingAs(String login) throws IOException {
		// Each caller passes its own login, so the server account is new on every run; the
		// password stored below must match the one registered here.
		registerAtServer(login, "secret1", login + "@mail.example");
		prefs().putString("USER_NAME", login).putString("PASSWORD", "secret1").commit();
		return startPlaying();
	}

	/** Does the user's step and waits until another track plays; gives its id. */
	public static int anotherTrackAfter(Runnable step) throws RemoteException {
		// Read before the step so the wait can tell a new track from the current one; the id is
		// read again after the wait because the lambda's copy is the old one.
		int track = service().getCurrentTrackId();
		step.run();
		Host.runUntil(() -> service().getCurrentTrackId() != track && playing(), 30);
		return service().getCurrentTrackId();
	}

	/** Waits until the main screen is in front and its player names the station (it ends the label). */
	static void runUntilStation(MainTabPage main, String name) {
		// Compared by identity, so a different MainTabPage instance in front does not count.
		Host.runUntil(() -> Host.top() == main && text(main.findViewById(R.id.playback_track)).endsWith(name), 60);
	}

	/** Taps that tile of a tuner once the tuner shows it. */
	public static void tapTile(Activity tuner, int index) {
		View grid = tuner.findViewById(R.id.gridview);
		// Tiles carry ids of 1000 plus their index, so index 2 is looked up as 1002; waiting first
		// lets the grid lay out its cells.
		Host.runUntil(() -> grid.findViewById(1000 + index) != null, 30);
		Host.click(grid.findViewById(1000 + index));
	}

	/** Taps Restart on the DNA page of the main screen (phone or tablet), answers Yes, and gives the genre tuner it opens. */
	public static PageGenreTuner restart(Activity main) {
		Host.click(main.findViewById(R.id.dna_restart));
		confirmAlert(R.string.QUERY_RESET);
		return Host.runUntilShown(PageGenreTuner.class, 10);
	}

	/** Scrolls the list to that row and taps it. */
	static void tapRow(ListActivity page, int position) {
		ListView list = page.getListView();
		// setSelection only requests a scroll; the wait lets layout bring the row on screen before
		// its child view is looked up.
		list.setSelection(position);
		Host.runUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 10);
		// ListView children are numbered from the first visible row, so with row 3 first on
		// screen, position 5 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		// Runs the loop briefly so the click's handlers, and any activity they start, take effect.
		Host.run(100);
	}

	/** A tap of the finger at that point of the view. */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t, so they form one gesture; the up comes 50 ms later in
		// event time, short enough to count as a tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Sets the text directly, with no key events or focus change.
	 */
	static void type(Activity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/**
	 * The email confirmation is a separate argument so a test can pass one that differs from the
	 * email.
	 */
	static void fillRegister(PageRegister page, String login, String password, String email, String confirm) {
		type(page, R.id.register_login, login);
		type(page, R.id.register_password, password);
		type(page, R.id.register_email, email);
		type(page, R.id.register_confirm_email, confirm);
	}

	/**
	 * Types both fields and taps the login button; it does not wait for the result.
	 */
	static void logIn(PageLogin page, String login, String password) {
		type(page, R.id.login_login_entry, login);
		type(page, R.id.login_password_entry, password);
		Host.click(page.findViewById(R.id.login_login_button));
	}

	/** Waits for an alert with that message, and gives it. */
	public static AlertDialog runUntilAlert(int messageId) {
		// The message is resolved once, outside the wait, so each poll only compares strings;
		// String.valueOf turns a missing message into the text null, which fails the match instead
		// of throwing.
		String message = RuntimeEnvironment.getApplication().getString(messageId);
		Host.runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 60);
		// Read again after the wait; it is the matched dialog unless another alert opened in
		// between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for an alert with that message and taps its positive button. */
	public static void confirmAlert(int messageId) {
		runUntilAlert(messageId).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the button's click handler, and whatever it starts, run before the caller goes on.
		Host.run(100);
	}

	/** The broadcasts of those actions the app sends from now on, as they come. */
	public static List<Intent> received(String... actions) {
		// The list fills on the main looper as broadcasts are delivered, so a test reads it after
		// running the loop; the receiver stays registered for the rest of the test.
		List<Intent> received = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		return received;
	}

	/** Registers a user at the server, as the user did once on another device. */
	static void registerAtServer(String login, String password, String email) throws IOException {
		// The first request gets a token for a device id of elsewhere; the second uses that token
		// to create the account.
		String answer = post("/oauth/request_token", null, "id_string=elsewhere");
		// Takes the text between the first = and the first &, so an answer of a=tok&b=c gives tok;
		// an answer with no & throws StringIndexOutOfBoundsException.
		String token = answer.substring(answer.indexOf('=') + 1, answer.indexOf('&'));
		// The email is URL-encoded so its @ is sent as %40 in the form body.
		post("/oauth/access_token", token, "username=" + login + "&password=" + password + "&name=" + login
				+ "&email=" + URLEncoder.encode(email, "UTF-8"));
	}

	private static String post(String path, String token, String form) throws IOException {
		// The base URL comes from the norveza.base_url system property, which the test run has to
		// set.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norveza.base_url") + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null) {
			// Only the second request carries a token, sent in an OAuth Authorization header.
			c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
		}
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the response is what sends the request; a status of 400 or more makes
		// getInputStream throw IOException.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
