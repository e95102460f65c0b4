/*
 * Checks the lines the analytics code writes to the Robolectric log under the FlurryAgent and
 * GoogleAnalyticsTracker tags. The test starts playback, presses the love button and changes the
 * genre through a restart. logged() turns ShadowLog's captured items for one tag into plain
 * message strings, so each check can match by prefix or by whole text.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertTrue;

import com.norveza.Host;
import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.MainTabPage;
import com.norveza.NorvezaNextGen.activity.Steps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What reaches the analytics stand-ins (they only log) while the app is used. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void sessionsAndNamedEventsReachBothServices() {
		MainTabPage main = Steps.startPlaying();
		// Sessions are matched by prefix, since more text may follow the activity class name.
		assertTrue(logged("FlurryAgent").stream().anyMatch(m -> m.startsWith("onStartSession " + MainTabPage.class.getName())));
		assertTrue(logged("GoogleAnalyticsTracker").stream().anyMatch(m -> m.startsWith("startNewSession")));

		Host.click(main.findViewById(R.id.playback_heartButton));
		assertTrue(logged("FlurryAgent").contains("logEvent loveButtonPressed"));
		// contains compares whole messages, so the exact spacing of the tracker line matters.
		assertTrue(logged("GoogleAnalyticsTracker").contains("trackEvent loveButtonPressed   0"));

		// Restart leads back to the genre tuner, where tile 1 changes the genre; the new genre's
		// name is then read from the app.
		Steps.tapTile(Steps.restart(main), 1);
		String genre = NorvezaApp.getInstance().getCurrentGenre().name;
		assertTrue(logged("FlurryAgent").contains("logEvent mainGenreSelected {selected main genre=" + genre + "}"));
		assertTrue(logged("GoogleAnalyticsTracker").contains("trackEvent mainGenreSelected selected main genre " + genre + " 0"));
		// Leaving MainTabPage for the restart ends its Flurry session.
		assertTrue(logged("FlurryAgent").contains("onEndSession " + MainTabPage.class.getName()));
	}
}
