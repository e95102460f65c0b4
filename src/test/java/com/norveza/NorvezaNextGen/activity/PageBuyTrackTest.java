/*
 * Starts playback, notes the playing track id, opens PageBuyTrack through the cart button and
 * presses buy. PageBuyTrack must finish, leaving the main screen in front, and the browser intent
 * is read straight from Robolectric's started-activity queue with the shop URL checked against the
 * track id and the default locale's language.
 */
package com.norveza.NorvezaNextGen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying the playing track: the cart opens PageBuyTrack, whose button has the shop page opened. */
@RunWith(RobolectricTestRunner.class)
public class PageBuyTrackTest {
	@Test
	public void buyOpensTheShopPageOfTheTrackWhenPlaybackShowsAgain() throws Exception {
		MainTabPage main = Steps.startPlaying();
		int track = Steps.service().getCurrentTrackId();
		Host.click(main.findViewById(R.id.playback_cartButton));
		Host.click(Host.runUntilShown(PageBuyTrack.class, 10).findViewById(R.id.buy_track_button));
		// Host.click's step has already removed the finishing PageBuyTrack and resumed main.
		assertSame(main, Host.top());
		// The intent is still queued here only if the app starts the browser after launchStarted's
		// last pass in that step, as main resumes, because launchStarted drains the queue.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The track id and the language code are appended as they stand; track 42 in English ends
		// in product_info/42?locale=en.
		assertEquals("http://www.norveza.com/purchases/product_info/" + track + "?locale=" + Locale.getDefault().getLanguage(),
				browser.getDataString());
	}
}
