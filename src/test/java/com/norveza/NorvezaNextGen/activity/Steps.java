package com.norveza.NorvezaNextGen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the phone tests do again and again, as a user does it. */
final class Steps {
	private Steps() {
	}

	static boolean playing() {
		try {
			return NorvezaApp.getInstance().getService().isPlaying();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Starts as a returning user (a main genre saved) and waits for the main screen to play. */
	static MainTabPage startPlaying() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NORVEZA_PREFS_2", Context.MODE_PRIVATE)
				.edit().putInt("MAIN_GENRE", 0).commit();
		Host.launch(null);
		MainTabPage main = Host.runUntilShown(MainTabPage.class, 60);
		Host.runUntil(Steps::playing, 60);
		return main;
	}

	/** Waits until the main screen is in front and its player names the station (it ends the label). */
	static void runUntilStation(MainTabPage main, String name) {
		TextView track = (TextView) main.findViewById(R.id.playback_track);
		Host.runUntil(() -> Host.top() == main && track.getText().toString().endsWith(name), 60);
	}

	static void tapTile(Activity tuner, int index) {
		Host.click(tuner.findViewById(R.id.gridview).findViewById(1000 + index));
	}

	/** Scrolls the list to that row and taps it. */
	static void tapRow(ListActivity page, int position) {
		ListView list = page.getListView();
		list.setSelection(position);
		Host.runUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 10);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		Host.run(100);
	}

	static void type(Activity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/** Waits for an alert with that message, and gives it. */
	static AlertDialog runUntilAlert(int messageId) {
		String message = RuntimeEnvironment.getApplication().getString(messageId);
		Host.runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 60);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Registers a user at the server, as the user did once on another device. */
	static void registerAtServer(String login, String password, String email) throws IOException {
		String answer = post("/oauth/request_token", null, "id_string=elsewhere");
		String token = answer.substring(answer.indexOf('=') + 1, answer.indexOf('&'));
		post("/oauth/access_token", token, "username=" + login + "&password=" + password + "&name=" + login
				+ "&email=" + URLEncoder.encode(email, "UTF-8"));
	}

	private static String post(String path, String token, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norveza.base_url") + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
		}
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
