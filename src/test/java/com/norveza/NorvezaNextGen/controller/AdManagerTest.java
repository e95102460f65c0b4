/*
 * Checks when an ad appears on the playback page and which ad view it is. adShownAfterThreeMinutes
 * starts playback and asserts that the holder is hidden. It then advances the main looper's clock
 * by 180 seconds and asserts that exactly one ad view is shown. The locale qualifier on each test
 * picks the ad view expected, and the last test checks that a refresh does not double the ads.
 */
package com.norveza.NorvezaNextGen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.androidsdk.IMAdView;
import com.norveza.Host;
import com.norveza.NorvezaNextGen.R;
import com.norveza.NorvezaNextGen.activity.Steps;

import de.madvertise.android.sdk.MadvertiseView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ads for a non-premium user (everyone: the server knows no premium user), by the phone's country. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/** The advertisement holder of the playback page once the ad timer has run out. */
	private static ViewGroup adShownAfterThreeMinutes() {
		ViewGroup holder = Steps.startPlaying().findViewById(R.id.advertisementHolder);
		assertNotEquals(View.VISIBLE, holder.getVisibility());
		// idleFor advances Robolectric's clock and runs every main-looper task due in that span,
		// so the ad timer fires without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		Host.run(300);
		assertEquals(View.VISIBLE, holder.getVisibility());
		// Exactly one child: a second ad view would mean the timer fired twice.
		assertEquals(1, holder.getChildCount());
		return holder;
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void germanyGetsMadvertiseForTwentySeconds() {
		ViewGroup holder = adShownAfterThreeMinutes();
		assertTrue(holder.getChildAt(0) instanceof MadvertiseView);
		// Twenty more seconds and the German ad is gone: the holder is hidden and emptied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Host.run(300);
		assertNotEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(0, holder.getChildCount());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void elsewhereInMobi() {
		assertTrue(adShownAfterThreeMinutes().getChildAt(0) instanceof IMAdView);
	}

	@Test
	public void aLoginAgainKeepsOneAdEveryThreeMinutes() {
		adShownAfterThreeMinutes();
		// Only ads shown from here on are expected in this list. After refresh and another 180 s
		// exactly one must arrive, so refresh must not start a second timer beside the running
		// one.
		List<Intent> ads = Steps.received("com.norveza.android.app.nshow_ad");
		AdManager.getInstance().refresh(); // as a login does
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		Host.run(300);
		assertEquals(1, ads.size());
	}
}
